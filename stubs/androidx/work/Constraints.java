// Stand-in for androidx.work.Constraints (WorkManager): conditions a request carries. The
// stand-in WorkManager runs work at once, so this stand-in keeps none of them.
package androidx.work;

public final class Constraints {

    public static final class Builder {
        public Builder setRequiresBatteryNotLow(boolean value) { return this; }

        public Constraints build() { return new Constraints(); }
    }
}
