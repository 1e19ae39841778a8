/*
 * Holds the two start-up switches handed to configure: a fixed testMode and an adsEnabled flag
 * that can still be changed after construction. The Builder starts with testMode off and ads on,
 * so build() with no other calls gives (false, true).
 */
package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

@Keep
public final class SdkConfiguration {

    public final boolean testMode;
    /**
     * Left non-final so setAdsEnabled can change it after build.
     */
    public boolean adsEnabled;

    public SdkConfiguration(final boolean testMode, final boolean adsEnabled){
        this.testMode = testMode;
        this.adsEnabled = adsEnabled;
    }

    public final boolean getTestMode() {
        return testMode;
    }

    public final boolean getAdsEnabled() {
        return adsEnabled;
    }

    public final void setAdsEnabled(boolean bool) { adsEnabled = bool; }

    public static final class Builder {

        public boolean testMode;
        public boolean adsEnabled;

        /**
         * These defaults differ from Java's false default for booleans: ads stay enabled unless
         * adsEnabled(false) is called.
         */
        public Builder() {

            testMode = false;
            adsEnabled = true;

        }

        public final Builder testMode(final boolean testMode){
            this.testMode = testMode;

            return this;
        }

        public final Builder adsEnabled(final boolean adsEnabled){
            this.adsEnabled = adsEnabled;

            return this;
        }

        public final SdkConfiguration build(){
            return new SdkConfiguration(this.testMode, this.adsEnabled);
        }

        public final boolean getTestMode() {
            return testMode;
        }

        public final void setTestMode(boolean testMode) {
            this.testMode = testMode;
        }

        public final boolean getAdsEnabled() {
            return adsEnabled;
        }

        public final void setAdsEnabled(boolean adsEnabled) {
            this.adsEnabled = adsEnabled;
        }
    }

}
