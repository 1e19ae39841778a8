/*
 * Holds a table of per-region prayer-time calculation settings and builds fallback or method-based
 * settings. The constructor fills rules with one CalcParams per region code or comma-joined group
 * of codes, setting the calculation type, displayed method number, per-prayer minute offsets and,
 * when mukim is true, some juristic values. findRule scans that list in order and returns the
 * first entry whose region text contains the requested code, falling back to the TR group or to
 * newRule. ruleFor and typeFor turn a method index into settings without a region, and
 * buildMethods with indexOfId produce a selectable method list whose ids can differ from
 * positions.
 */
package app.city;

import app.prayer.CityInfo2;

import android.content.Context;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

public class RegionRules {
    /**
     * Filled only by the constructor, in declaration order. findRule depends on that order,
     * because the first entry whose region text contains the code wins. It hands back these stored
     * objects themselves, not copies.
     */
    public ArrayList<CalcParams> rules = new ArrayList<>();


    // Default rule for a region that has no entry in the table
    public final CalcParams newRule(boolean mukim, String region) {
        CalcParams params = new CalcParams();
        params.setMethodId(CalcParams.TYPE_STANDARD);
        params.setMethodDisplayId(2);
        params.setRegion(region);
        // Only callers passing mukim get juristic 2; findRule's own fallback always passes false,
        // so its result never gets this setting.
        if (mukim)
            params.setJuristic(2);
        // Marks the result as built here rather than taken from the table; findRule sets the same
        // flag to true on entries it finds.
        params.predefined = false;
        return params;
    }


    /**
     * Builds settings for a method index with no region. typeFor picks the calculation type, the
     * index itself becomes the display id, and the branches below copy the offsets of a matching
     * country entry. For example, ruleFor(12) gets TYPE_MOONSIGHTING and the same six offsets as
     * the ID entry, while ruleFor(5) matches no branch and gets all zeros.
     */
    public static CalcParams ruleFor(int methodIndex) {
        CalcParams params = new CalcParams();

        params.setMethodId(typeFor(methodIndex));
        params.setMethodDisplayId(methodIndex);

        // Display id 10 carries exactly the offsets of the XK entry in the constructor.
        if (params.getMethodDisplayId() == 10) {
            params.setSunriseOffset(-10);
            params.setFajrOffset(-8);
            params.setDhuhrOffset(10);
            params.setIshaOffset(10);
            params.setAsrOffset(10);
            params.setMaghribOffset(10);
            params.setIshaOffset(10);
            params.setAdjustmentMode(0);
        } else if (params.getMethodDisplayId() == 0) {
            params.setSunriseOffset(0);
            params.setFajrOffset(-7);
            params.setDhuhrOffset(5);
            params.setAsrOffset(4);
            params.setMaghribOffset(7);
            params.setIshaOffset(0);
            params.setAdjustmentMode(0);
        } else if (params.getMethodDisplayId() == 12) {
            params.setSunriseOffset(2);
            params.setFajrOffset(-2);
            params.setDhuhrOffset(3);
            params.setAsrOffset(2);
            params.setMaghribOffset(2);
            params.setIshaOffset(2);
            params.setAdjustmentMode(0);
        } else if (params.getMethodDisplayId() == 11) {
            params.setSunriseOffset(2);
            params.setFajrOffset(-1);
            params.setDhuhrOffset(3);
            params.setAsrOffset(2);
            params.setMaghribOffset(1);
            params.setIshaOffset(2);
            params.setAdjustmentMode(0);
        } else if (params.getMethodDisplayId() == 13) {
            params.setSunriseOffset(1);
            params.setFajrOffset(0);
            params.setDhuhrOffset(1);
            params.setAsrOffset(2);
            params.setMaghribOffset(0);
            params.setIshaOffset(0);
            params.setAdjustmentMode(0);
        } else if (params.getMethodId() == CalcParams.TYPE_NORTH_AMERICA) {
            params.setSunriseOffset(0);
            params.setFajrOffset(-2);
            params.setDhuhrOffset(0);
            params.setAsrOffset(0);
            params.setMaghribOffset(1);
            params.setIshaOffset(0);
            params.setAdjustmentMode(0);
        } else if (params.getMethodDisplayId() == 17) {
            params.setSunriseOffset(-1);
            params.setFajrOffset(-3);
            params.setDhuhrOffset(3);
            params.setAsrOffset(3);
            params.setMaghribOffset(3);
            params.setIshaOffset(-1);
            params.setAdjustmentMode(1);
        } else {
            params.setSunriseOffset(0);
            params.setFajrOffset(0);
            params.setDhuhrOffset(0);
            params.setAsrOffset(0);
            params.setMaghribOffset(0);
            params.setIshaOffset(0);
            params.setAdjustmentMode(0);
        }
        return params;

    }

    /**
     * Several indices share a type: 0, 2 and 11 give TYPE_STANDARD, and 9, 12 and 13 give
     * TYPE_MOONSIGHTING. So the display id, not the type, is what tells them apart in ruleFor. Any
     * index outside 0 to 15 falls to TYPE_STANDARD.
     */
    public static int typeFor(int methodIndex) {
        switch (methodIndex) {
            case 0:
                return CalcParams.TYPE_STANDARD;
            case 1:
                return CalcParams.TYPE_NORTH_AMERICA;
            case 2:
                return CalcParams.TYPE_STANDARD;
            case 3:
                return CalcParams.TYPE_EGYPTIAN;
            case 4:
                return CalcParams.TYPE_KARACHI;
            case 5:
                return CalcParams.TYPE_UMM_AL_QURA;
            case 6:
                return CalcParams.TYPE_KKM;
            case 7:
                return CalcParams.TYPE_AZERBAIJAN;
            case 8:
                return CalcParams.TYPE_FRANCE;
            case 9:
                return CalcParams.TYPE_MOONSIGHTING;
            case 10:
                return CalcParams.TYPE_BALKANS;
            case 11:
                return CalcParams.TYPE_STANDARD;
            case 12:
                return CalcParams.TYPE_MOONSIGHTING;
            case 13:
                return CalcParams.TYPE_MOONSIGHTING;
            case 14:
                return CalcParams.TYPE_GULF;
            case 15:
                return CalcParams.TYPE_RUSSIA;
            default:
                return CalcParams.TYPE_STANDARD;


        }

    }

    // Position of the entry with the given id, or 0 if there is none
    public static int indexOfId(ArrayList<CityEntry> list, int id) {
        // Linear scan returning the first match, so later entries with a duplicate id are never
        // reached. A miss also gives 0, so callers can't tell a miss from a match at position 0.
        // On an empty list that 0 is not a valid position at all.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Built-in entries get ids equal to their positions; extras from info.offsets keep their key
     * as id, so id and position part ways. With 14 names and keys 20 then 16, the extras sit at
     * positions 14 and 15 with ids 20 and 16, and indexOfId maps id 16 back to position 15.
     */
    public static ArrayList<CityEntry> buildMethods(Context context, CityInfo2 info) {
        ArrayList<CityEntry> result = new ArrayList<>();
        for (int i = 0; i < context.getResources().getStringArray(R.array.methods2).length; i++) {
            CityEntry entry = new CityEntry();
            entry.name = context.getResources().getStringArray(R.array.methods2)[i];
            entry.id = i;
            result.add(entry);

        }
        // When offsets is null, only the built-in entries are returned.
        if (info.offsets != null) {
            // A key must be at least the built-in count. With 14 names, key 13 adds nothing and
            // key 14 adds an entry named from yontem14. A repeated key adds a second
            // entry.
            for (CityInfo2.OffsetEntry e : info.offsets)

                // methods beyond the built-in list take their name from a string resource
                if (e.key >= context.getResources().getStringArray(R.array.methods2).length) {
                    CityEntry entry = new CityEntry();
                    // getIdentifier gives 0 when no string named yontem plus the key exists, and
                    // getString then throws Resources.NotFoundException. So each such key needs a
                    // matching resource.
                    entry.name = context.getString(context.getResources().getIdentifier("yontem" + e.key, "string", context.getPackageName()));
                    entry.id = e.key;
                    result.add(entry);
                }

        }
        return result;
    }

    /**
     * mukim switches the TR group's type to TYPE_TURKEY and sets juristic on EG, ID and SA (to 2)
     * and on MA (to 3). The order of additions matters for findRule: the BE entry comes before the
     * TR group that also lists BE, so Belgium gets its own offsets. Values an entry doesn't set
     * stay as a new CalcParams holds them.
     */
    public RegionRules(boolean mukim) {
        CalcParams pr;

        pr = new CalcParams(); // Bangladeş
        pr.setMethodDisplayId(4);
        pr.setMethodId(CalcParams.TYPE_KARACHI);
        pr.setRegion("BD");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-1);
        pr.setDhuhrOffset(0);
        pr.setAsrOffset(0);
        pr.setMaghribOffset(1);
        pr.setIshaOffset(0);
        rules.add(pr);

        pr = new CalcParams(); // Belçika
        pr.setRegion("BE");
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-2);
        pr.setDhuhrOffset(0);
        pr.setAsrOffset(1);
        pr.setMaghribOffset(2);
        pr.setIshaOffset(6);
        rules.add(pr);

        pr = new CalcParams(); // Fransa
        pr.setRegion("FR");
        pr.setMethodDisplayId(8);
        pr.setMethodId(CalcParams.TYPE_FRANCE);
        pr.setSunriseOffset(-6);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(5);
        pr.setAsrOffset(0);
        pr.setMaghribOffset(1);
        pr.setIshaOffset(2);
        rules.add(pr);

        pr = new CalcParams(); // Brunei
        pr.setMethodDisplayId(9);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setRegion("BN");
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-1);
        pr.setMaghribOffset(1);
        rules.add(pr);

        pr = new CalcParams(); // Bahreyn
        pr.setMethodDisplayId(14);
        pr.setMethodId(CalcParams.TYPE_GULF);
        pr.setRegion("BH");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-1);
        rules.add(pr);

        pr = new CalcParams(); // Ürdün
        pr.setMethodDisplayId(9);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setRegion("JO");
        pr.setFajrOffset(-5);
        pr.setMaghribOffset(4);
        rules.add(pr);

        pr = new CalcParams();
        // One entry shared by thirteen codes. findRule reaches it for any of them not matched by
        // an earlier entry, such as nl, de or au, and the tr fallback lands here.
        pr.setRegion("TR,NL,BE,DE,DK,PL,NO,SE,BG,GR,GE,CY,AU");
        pr.setMethodDisplayId(0);
        if (!mukim)
            pr.setMethodId(CalcParams.TYPE_STANDARD);
        else
            pr.setMethodId(CalcParams.TYPE_TURKEY);
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-7);
        pr.setDhuhrOffset(5);
        pr.setAsrOffset(4);
        pr.setMaghribOffset(7);
        rules.add(pr);

        pr = new CalcParams(); // Cezayir
        pr.setRegion("DZ");
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setSunriseOffset(1);
        pr.setFajrOffset(1);
        pr.setDhuhrOffset(1);
        pr.setAsrOffset(2);
        pr.setMaghribOffset(4);
        pr.setIshaOffset(2);
        rules.add(pr);

        pr = new CalcParams(); // Rusya
        pr.setRegion("RU");
        pr.setMethodDisplayId(15);
        pr.setMethodId(CalcParams.TYPE_RUSSIA);
        // The only entry that sets angles as well as offsets: 16 for Fajr, 15 for Isha, and 0 for
        // sunrise, sunset and Maghrib.
        pr.setFajrAngle(16.0);
        pr.setSunriseAngle(0.0);
        pr.setSunsetAngle(0.0);
        pr.setMaghribAngle(0.0);
        pr.setIshaAngle(15.0);
        pr.setSunriseOffset(13);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(2);
        pr.setMaghribOffset(0);
        pr.setIshaOffset(-8);
        rules.add(pr);

        pr = new CalcParams(); // Lübnan
        pr.setMethodDisplayId(12);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setFajrOffset(-1);
        pr.setMaghribOffset(1);
        pr.setRegion("LB");
        rules.add(pr);


        pr = new CalcParams(); // Pakistan
        pr.setMethodDisplayId(4);
        pr.setMethodId(CalcParams.TYPE_KARACHI);
        pr.setRegion("PK");
        // The PK, IN and CA entries set no offsets at all, so they keep whatever a new CalcParams
        // holds.
        rules.add(pr);


        pr = new CalcParams(); // Mısır
        pr.setMethodDisplayId(3);
        pr.setMethodId(CalcParams.TYPE_EGYPTIAN);
        pr.setRegion("EG");
        if (mukim)
            pr.setJuristic(2);
        rules.add(pr);


        pr = new CalcParams(); // Birleşik Arap Emirlikleri
        pr.setRegion("AE");
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-3);
        pr.setDhuhrOffset(3);
        pr.setAsrOffset(3);
        pr.setMaghribOffset(4);
        pr.setIshaOffset(5);
        rules.add(pr);

        pr = new CalcParams(); // Afganistan
        pr.setMethodDisplayId(4);
        pr.setMethodId(CalcParams.TYPE_KARACHI);
        pr.setFajrOffset(-7);
        pr.setMaghribOffset(7);
        pr.setRegion("AF");
        rules.add(pr);


        pr = new CalcParams(); // Irak
        pr.setMethodDisplayId(9);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setRegion("IQ");
        pr.setFajrOffset(-3);
        pr.setMaghribOffset(3);
        rules.add(pr);

        pr = new CalcParams(); // Kanada
        pr.setMethodDisplayId(1);
        pr.setMethodId(CalcParams.TYPE_NORTH_AMERICA);
        pr.setRegion("CA");
        rules.add(pr);


        pr = new CalcParams(); // İran
        pr.setMethodDisplayId(4);
        pr.setMethodId(CalcParams.TYPE_KARACHI);
        pr.setFajrOffset(-6);
        pr.setMaghribOffset(6);
        pr.setRegion("IR");
        rules.add(pr);


        pr = new CalcParams(); // Umman
        pr.setMethodDisplayId(3);
        pr.setMethodId(CalcParams.TYPE_EGYPTIAN);
        pr.setRegion("OM");
        pr.setSunriseOffset(7);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(5);
        pr.setAsrOffset(6);
        pr.setMaghribOffset(5);
        pr.setIshaOffset(2);
        rules.add(pr);


        pr = new CalcParams(); // Hindistan
        pr.setMethodDisplayId(4);
        pr.setMethodId(CalcParams.TYPE_KARACHI);
        pr.setRegion("IN");
        rules.add(pr);


        pr = new CalcParams(); // Endonezya
        pr.setRegion("ID");
        pr.setMethodDisplayId(12);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setSunriseOffset(2);
        pr.setFajrOffset(-2);
        pr.setDhuhrOffset(3);
        pr.setAsrOffset(2);
        pr.setMaghribOffset(2);
        pr.setIshaOffset(2);
        if (mukim)
            pr.setJuristic(2);
        rules.add(pr);


        pr = new CalcParams(); // Suriye
        pr.setMethodDisplayId(9);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setFajrOffset(-4);
        pr.setMaghribOffset(-3);
        pr.setIshaOffset(-1);
        pr.setRegion("SY");
        rules.add(pr);

        pr = new CalcParams(); // Fas
        pr.setRegion("MA");
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setSunriseOffset(-5);
        pr.setFajrOffset(-3);
        pr.setDhuhrOffset(5);
        pr.setAsrOffset(1);
        pr.setMaghribOffset(4);
        pr.setIshaOffset(1);
        if (mukim)
            pr.setJuristic(3);
        rules.add(pr);


        pr = new CalcParams(); // Singapur
        pr.setRegion("SG");
        pr.setMethodDisplayId(13);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setSunriseOffset(1);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(1);
        pr.setAsrOffset(2);
        pr.setMaghribOffset(0);
        pr.setIshaOffset(0);
        rules.add(pr);

        pr = new CalcParams(); // ABD
        pr.setRegion("US");
        pr.setMethodDisplayId(1);
        pr.setMethodId(CalcParams.TYPE_NORTH_AMERICA);
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-2);
        pr.setDhuhrOffset(0);
        pr.setAsrOffset(0);
        pr.setMaghribOffset(1);
        pr.setIshaOffset(0);
        rules.add(pr);

        pr = new CalcParams(); // Katar
        pr.setMethodDisplayId(14);
        pr.setMethodId(CalcParams.TYPE_GULF);
        pr.setRegion("QA");
        pr.setMaghribOffset(1);
        pr.setIshaOffset(1);
        rules.add(pr);

        pr = new CalcParams(); // Kuveyt
        pr.setMethodDisplayId(4);
        pr.setMethodId(CalcParams.TYPE_KARACHI);
        pr.setRegion("KW");
        pr.setFajrOffset(-1);
        pr.setMaghribOffset(1);
        rules.add(pr);

        pr = new CalcParams(); // Suudi Arabistan
        pr.setRegion("SA");
        pr.setMethodDisplayId(5);
        pr.setMethodId(CalcParams.TYPE_UMM_AL_QURA);
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-3);
        pr.setDhuhrOffset(0);
        pr.setAsrOffset(0);
        pr.setMaghribOffset(3);
        pr.setIshaOffset(3);
        if (mukim)
            pr.setJuristic(2);
        rules.add(pr);


        pr = new CalcParams(); // Malezya
        pr.setRegion("MY");
        pr.setMethodDisplayId(11);
        pr.setMethodId(CalcParams.TYPE_MOONSIGHTING);
        pr.setSunriseOffset(2);
        pr.setFajrOffset(-1);
        pr.setDhuhrOffset(3);
        pr.setAsrOffset(2);
        pr.setMaghribOffset(1);
        pr.setIshaOffset(2);
        rules.add(pr);


        pr = new CalcParams(); // Azerbaycan
        pr.setRegion("AZ");
        pr.setMethodDisplayId(7);
        pr.setMethodId(CalcParams.TYPE_AZERBAIJAN);
        pr.setSunriseOffset(-4);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(0);
        pr.setAsrOffset(0);
        pr.setMaghribOffset(-3);
        pr.setIshaOffset(4);
        // AZ and KZ are the only table entries with adjustment mode 1.
        pr.setAdjustmentMode(1);
        rules.add(pr);

        pr = new CalcParams(); // Bosna-Hersek
        pr.setMethodDisplayId(10);
        pr.setMethodId(CalcParams.TYPE_BALKANS);
        pr.setRegion("BA");
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-5);
        pr.setDhuhrOffset(1);
        pr.setAsrOffset(1);
        pr.setMaghribOffset(5);
        pr.setIshaOffset(-1);
        rules.add(pr);

        pr = new CalcParams(); // Sudan
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("SD");
        pr.setFajrOffset(-3);
        pr.setMaghribOffset(3);
        rules.add(pr);

        pr = new CalcParams(); // Eritre
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("ER");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-5);
        pr.setMaghribOffset(5);
        rules.add(pr);

        pr = new CalcParams(); // Somali
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("SO");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-5);
        pr.setMaghribOffset(5);
        rules.add(pr);

        pr = new CalcParams(); // Cibuti
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("DJ");
        pr.setFajrOffset(-3);
        pr.setMaghribOffset(3);
        rules.add(pr);

        pr = new CalcParams(); // Türkmenistan
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("TM");
        pr.setFajrOffset(-4);
        pr.setMaghribOffset(2);
        rules.add(pr);

        pr = new CalcParams(); // Özbekistan
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("UZ");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-6);
        pr.setMaghribOffset(5);
        rules.add(pr);

        pr = new CalcParams(); // Tacikistan
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("TJ");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-6);
        pr.setMaghribOffset(5);
        rules.add(pr);

        pr = new CalcParams(); // Tunus
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        pr.setRegion("TN");
        pr.setSunriseOffset(0);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(8);
        pr.setAsrOffset(-1);
        pr.setMaghribOffset(2);
        pr.setIshaOffset(6);
        rules.add(pr);


        pr = new CalcParams(); // Birleşik Krallık
        pr.setMethodDisplayId(16);
        pr.setMethodId(CalcParams.TYPE_UNITED_KINGDOM);
        pr.setRegion("GB");
        pr.setSunriseOffset(0);
        pr.setFajrOffset(0);
        pr.setDhuhrOffset(5);
        pr.setAsrOffset(1);
        pr.setMaghribOffset(0);
        pr.setIshaOffset(0);
        // GB and AL set juristic 0 whatever mukim is.
        pr.setJuristic(0);
        rules.add(pr);


        pr = new CalcParams(); // Arnavutluk
        pr.setMethodDisplayId(2);
        pr.setMethodId(CalcParams.TYPE_STANDARD);
        // Two codes in one entry, so a query of either al or sq finds it; no earlier entry
        // contains either pair of letters.
        pr.setRegion("AL,SQ");
        pr.setSunriseOffset(0);
        pr.setFajrOffset(-2);
        pr.setDhuhrOffset(0);
        pr.setAsrOffset(0);
        pr.setMaghribOffset(2);
        pr.setIshaOffset(-1);
        pr.setJuristic(0);
        rules.add(pr);


        pr = new CalcParams(); // Kosova
        pr.setMethodDisplayId(10);
        pr.setMethodId(CalcParams.TYPE_BALKANS);
        pr.setRegion("XK");
        pr.setSunriseOffset(-10);
        pr.setFajrOffset(-8);
        pr.setDhuhrOffset(10);
        pr.setIshaOffset(10);
        pr.setAsrOffset(10);
        pr.setMaghribOffset(10);
        pr.setIshaOffset(10);
        pr.setAdjustmentMode(0);
        rules.add(pr);

        pr = new CalcParams(); // Kazakistan
        // ruleFor's display-id 17 branch repeats these offsets and adjustment mode 1.
        pr.setMethodDisplayId(17);
        pr.setMethodId(CalcParams.TYPE_NORTH_AMERICA);
        pr.setRegion("KZ");
        pr.setSunriseOffset(-1);
        pr.setFajrOffset(-3);
        pr.setDhuhrOffset(3);
        pr.setAsrOffset(3);
        pr.setMaghribOffset(3);
        pr.setIshaOffset(-1);
        pr.setAdjustmentMode(1);
        rules.add(pr);
    }

    /**
     * Uses a case-insensitive substring test against each entry's region text, and the first match
     * wins; for example, be stops at the BE entry before reaching the TR group. A found entry is
     * flagged predefined and returned as the stored object, so a caller's changes to it remain in
     * the table. A null region throws on toLowerCase.
     */
    public CalcParams findRule(String region, int symetric) {
        CalcParams pr = null;
        for (int i = 0; i < rules.size(); i++) { // check for rule to country/mdistri
            if (rules.get(i).getRegion().toLowerCase().contains(region.toLowerCase())) {
                pr = rules.get(i);
                pr.predefined = true;

                break;
            }

        }

        // With symetric 1, a miss retries once with tr and symetric 0. That retry finds the TR
        // group entry in this table, so the recursion stops after one step.
        if (pr == null && symetric == 1)  //defaults to turkiye
            pr = findRule("tr", 0);
        // Reached only when symetric isn't 1. The new rule gets the requested region and mukim
        // false, whatever this instance was built with.
        if (pr == null) //none found
            return newRule(false, region);
        else return pr;


    }


}
