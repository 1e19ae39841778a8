package app.city;

/**
 * Calculation parameters of one city: the display method (index into R.array.methods2), the
 * calculation type handed to PrayerCalculator, madhab, high-latitude rule, minute corrections per
 * prayer and, for the custom type, the angles.
 */
public class CalcParams {
    // calculation types (PrayerCalculator.setMethod)
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_NORTH_AMERICA = 1;
    public static final int TYPE_EGYPTIAN = 2;
    public static final int TYPE_KARACHI = 3;
    public static final int TYPE_UMM_AL_QURA = 4;
    public static final int TYPE_KKM = 5;
    public static final int TYPE_AZERBAIJAN = 6;
    public static final int TYPE_FRANCE = 7;
    public static final int TYPE_MOONSIGHTING = 8;
    public static final int TYPE_BALKANS = 9;
    public static final int TYPE_GULF = 10;
    public static final int TYPE_RUSSIA = 11;
    public static final int TYPE_TURKEY = 12;
    public static final int TYPE_UNITED_KINGDOM = 13;
    // display method 15 (custom angles) computes with TYPE_RUSSIA, the type whose angles come from here
    public static final int METHOD_CUSTOM = TYPE_RUSSIA;
    // choosing the Balkan type presets the Balkan corrections
    public static final int SPECIAL_METHOD_ID = TYPE_BALKANS;

    public boolean isAuto = false;
    public boolean predefined = false;
    public boolean dstAdjust = false;
    /** fajr angle, maghrib angle, maghrib minutes after sunset, isha angle, isha minutes after maghrib */
    public double[] customValue = {18.0, 0.0, 0.0, 17.0, 0.0};

    private int methodDisplayId = 0;
    private int methodId = TYPE_STANDARD;
    private int juristic = 0;
    private int highLatMethod = 0;
    private int fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset;
    private double sunriseAngle = 0.833, sunsetAngle = 0.833;
    private int adjustmentMode = 0;
    private String region = "";
    private String countryCode = "";

    public int getMethodDisplayId() { return methodDisplayId; }
    public void setMethodDisplayId(int id) { this.methodDisplayId = id; }

    public int getMethodId() { return methodId; }
    public void setMethodId(int type) { this.methodId = type; }

    public int getJuristic() { return juristic; }
    public void setJuristic(int juristic) { this.juristic = juristic; }

    public int getHighLatMethod() { return highLatMethod; }
    public void setHighLatMethod(int method) { this.highLatMethod = method; }

    public int getFajrOffset() { return fajrOffset; }
    public void setFajrOffset(int minutes) { this.fajrOffset = minutes; }
    public int getSunriseOffset() { return sunriseOffset; }
    public void setSunriseOffset(int minutes) { this.sunriseOffset = minutes; }
    public int getDhuhrOffset() { return dhuhrOffset; }
    public void setDhuhrOffset(int minutes) { this.dhuhrOffset = minutes; }
    public int getAsrOffset() { return asrOffset; }
    public void setAsrOffset(int minutes) { this.asrOffset = minutes; }
    public int getMaghribOffset() { return maghribOffset; }
    public void setMaghribOffset(int minutes) { this.maghribOffset = minutes; }
    public int getIshaOffset() { return ishaOffset; }
    public void setIshaOffset(int minutes) { this.ishaOffset = minutes; }

    public double getFajrAngle() { return customValue[0]; }
    public void setFajrAngle(double angle) { customValue[0] = angle; }
    public double getMaghribAngle() { return customValue[1]; }
    public void setMaghribAngle(double angle) { customValue[1] = angle; }
    public double getMaghribParameter() { return customValue[2]; }
    public void setMaghribParameter(double minutes) { customValue[2] = minutes; }
    public double getIshaAngle() { return customValue[3]; }
    public void setIshaAngle(double angle) { customValue[3] = angle; }
    public double getIshaParameter() { return customValue[4]; }
    public void setIshaParameter(double minutes) { customValue[4] = minutes; }
    public void setSunriseAngle(double angle) { this.sunriseAngle = angle; }
    public void setSunsetAngle(double angle) { this.sunsetAngle = angle; }

    public void setAdjustmentMode(int mode) { this.adjustmentMode = mode; }

    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }

    /** The city's country code, set when the rule is bound to a city. */
    public String getCountryCode() { return countryCode; }

    /** 0 shows the duha (kuşluk) row in the prayer-time list; no setting changes it yet. */
    public int duhaMode = 0;
    public int getDuhaMode() { return duhaMode; }
    public void setCityKey(String countryCode) { this.countryCode = countryCode; }
}
