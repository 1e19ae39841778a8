/*
 * Parameter object for a material event, built through MaterialEventParamsBuilder. The builder
 * gathers values with chained setters, and build() hands itself to the only constructor. That
 * constructor copies every field through the builder's static getters. Only timestamp, retryCount
 * and enabled are non-final, and timestamp alone has a setter after construction.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.inter.data.MaterialClickInfo;

public class MaterialEventParams {
    public final int displayType;
    public final int sourceType;
    public final String contentId;
    public final Integer sequence;
    public final MaterialClickInfo clickInfo;
    public final String appPackage;
    /**
     * This is non-final so setTimestamp can fill or replace it later. The builder has no setter
     * for it, so it starts null unless the builder's public field was assigned directly.
     */
    public Long timestamp;
    /**
     * The builder offers no setter for this, so it is null unless the builder's public field was
     * assigned directly. Callers must handle null.
     */
    public final Boolean clickable;
    public final int width;
    public final int height;
    public final int showMode;
    /**
     * The constructor overwrites these initializers from the builder, so the builder's defaults (0
     * and true) are the ones that apply.
     */
    public int retryCount = 0;
    public boolean enabled = true;

    /**
     * Reads all thirteen values from the builder at call time, so later setter calls on that
     * builder do not change this instance. clickInfo is the same object reference, not a copy.
     */
    public MaterialEventParams(MaterialEventParamsBuilder builder) {
        displayType = MaterialEventParamsBuilder.getDisplayType(builder);
        sourceType = MaterialEventParamsBuilder.getSourceType(builder);
        contentId = MaterialEventParamsBuilder.getContentId(builder);
        sequence = MaterialEventParamsBuilder.getSequence(builder);
        clickInfo = MaterialEventParamsBuilder.getClickInfo(builder);
        appPackage = MaterialEventParamsBuilder.getAppPackage(builder);
        timestamp = MaterialEventParamsBuilder.getTimestamp(builder);
        clickable = MaterialEventParamsBuilder.getClickable(builder);
        width = MaterialEventParamsBuilder.getWidth(builder);
        height = MaterialEventParamsBuilder.getHeight(builder);
        showMode = MaterialEventParamsBuilder.getShowMode(builder);
        retryCount = MaterialEventParamsBuilder.getRetryCount(builder);
        enabled = MaterialEventParamsBuilder.isEnabled(builder);
    }

    /**
     * The one mutator for a built instance. Passing null clears the timestamp.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getContentId() {
        return contentId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public MaterialClickInfo getClickInfo() {
        return clickInfo;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Boolean getClickable() {
        return clickable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Each setter returns this, so a chain like setContentId(id).setWidth(640).build() reads as
     * one expression. build() may be called again, and each call makes a new instance from the
     * builder's current values.
     */
    public static class MaterialEventParamsBuilder {
        public int displayType = 0;
        public int sourceType = 0;
        public String contentId;
        public Integer sequence;
        public MaterialClickInfo clickInfo = null;
        public String appPackage = null;
        public Long timestamp = null;
        public Boolean clickable = null;
        public int width = 0;
        public int height = 0;
        /**
         * showMode is the only int field whose default is not 0; an unset builder yields 1.
         */
        public int showMode = 1;
        public int retryCount = 0;
        public boolean enabled = true;

        public MaterialEventParamsBuilder setDisplayType(int displaytype) {
            this.displayType = displaytype;
            return this;
        }

        public MaterialEventParamsBuilder setClickInfo(MaterialClickInfo clickInfo) {
            this.clickInfo = clickInfo;
            return this;
        }

        public MaterialEventParamsBuilder setSequence(Integer sequence) {
            this.sequence = sequence;
            return this;
        }

        public MaterialEventParamsBuilder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public MaterialEventParamsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MaterialEventParams build() {
            return new MaterialEventParams(this);
        }

        public MaterialEventParamsBuilder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public MaterialEventParamsBuilder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public MaterialEventParamsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public MaterialEventParamsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public MaterialEventParamsBuilder setShowMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        public MaterialEventParamsBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * These static getters serve the outer constructor. They read fields directly, so a null
         * builder throws NullPointerException.
         */
        public static int getDisplayType(MaterialEventParamsBuilder builder) {
            return builder.displayType;
        }

        public static int getSourceType(MaterialEventParamsBuilder builder) {
            return builder.sourceType;
        }

        public static String getContentId(MaterialEventParamsBuilder builder) {
            return builder.contentId;
        }

        public static Integer getSequence(MaterialEventParamsBuilder builder) {
            return builder.sequence;
        }

        public static MaterialClickInfo getClickInfo(MaterialEventParamsBuilder builder) {
            return builder.clickInfo;
        }

        public static String getAppPackage(MaterialEventParamsBuilder builder) {
            return builder.appPackage;
        }

        public static Long getTimestamp(MaterialEventParamsBuilder builder) {
            return builder.timestamp;
        }

        public static Boolean getClickable(MaterialEventParamsBuilder builder) {
            return builder.clickable;
        }

        public static int getWidth(MaterialEventParamsBuilder builder) {
            return builder.width;
        }

        public static int getHeight(MaterialEventParamsBuilder builder) {
            return builder.height;
        }

        public static int getShowMode(MaterialEventParamsBuilder builder) {
            return builder.showMode;
        }

        public static int getRetryCount(MaterialEventParamsBuilder builder) {
            return builder.retryCount;
        }

        public static boolean isEnabled(MaterialEventParamsBuilder builder) {
            return builder.enabled;
        }
    }
}
