/*
 * Holds one welmenix's texts and counters in public fields with matching getters and setters. The
 * setters store values exactly as given, with no range checks, so nothing keeps currentCount at or
 * below maxCount.
 */
package com.draverio.ezanvakti.welmenix.util;

/**
 * Counter state for one welmenix. fetchIndividualZikirs fills the text fields, id, periodCount and
 * totalCount and fixes maxCount at 1500; currentCount, rotation and globalCount keep their
 * defaults there.
 */
public class WelmenixItem {

    public int id;
    public String name = "";
    public String translation = "";
    public String arabic = "";
    public String description = "";
    public int rotation = 0;
    public int globalCount = 0;
    /**
     * currentCount, maxCount and totalCount have no initializer, so each starts at 0 until it is
     * set.
     */
    public int currentCount;
    public int periodCount = 0;
    public int maxCount;
    public int totalCount;

    public String getArabic() {
        return arabic;
    }

    public int getGlobalCount() {
        return globalCount;
    }

    public int getRotation() {
        return rotation;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public String getTranslation() {
        return translation;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getId() {
        return id;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getName() {
        return name;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setGlobalCount(int globalCount) {
        this.globalCount = globalCount;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * description has a setter but no getter, so callers read it through the public field.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setName(String name) {
        this.name = name;
    }
}
