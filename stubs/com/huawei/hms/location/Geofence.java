// Stand-in for the Huawei HMS Location Kit's com.huawei.hms.location.Geofence: a circular region
// and the conversions (transitions) to report for it.
package com.huawei.hms.location;

public class Geofence {
    public static final int ENTER_GEOFENCE_CONVERSION = 1;
    public static final int EXIT_GEOFENCE_CONVERSION = 2;
    public static final int DWELL_GEOFENCE_CONVERSION = 4;
    public static final long GEOFENCE_NEVER_EXPIRE = -1L;

    private final String uniqueId;
    final double latitude;
    final double longitude;
    final float radius;
    final int conversions;

    Geofence(String uniqueId, double latitude, double longitude, float radius, int conversions) {
        this.uniqueId = uniqueId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.conversions = conversions;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public static final class Builder {
        private String uniqueId;
        private double latitude;
        private double longitude;
        private float radius;
        private int conversions;

        public Builder setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder setRoundArea(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * The duration is ignored, so a geofence never expires in this stub, unlike HMS, where it
         * lapses once that time has passed.
         */
        public Builder setValidContinueTime(long durationMillis) {
            return this;
        }

        public Builder setConversions(int conversions) {
            this.conversions = conversions;
            return this;
        }

        public Geofence build() {
            return new Geofence(uniqueId, latitude, longitude, radius, conversions);
        }
    }
}
