// Stand-in for androidx.work.Constraints (WorkManager): conditions a request carries. This
// stand-in keeps them; the stand-in WorkManager runs work at once.
package androidx.work;

public final class Constraints {
    final boolean requiresBatteryNotLow;
    final boolean requiresCharging;

    Constraints(Builder b) {
        requiresBatteryNotLow = b.batteryNotLow;
        requiresCharging = b.charging;
    }

    public boolean requiresBatteryNotLow() { return requiresBatteryNotLow; }

    public boolean requiresCharging() { return requiresCharging; }

    public static final class Builder {
        boolean batteryNotLow;
        boolean charging;

        public Builder setRequiresBatteryNotLow(boolean value) { batteryNotLow = value; return this; }
        public Builder setRequiresCharging(boolean value) { charging = value; return this; }

        public Constraints build() { return new Constraints(this); }
    }
}
