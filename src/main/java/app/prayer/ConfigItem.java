/*
 * Plain mutable holder for one menu entry: the screen class to open, resource ids for title,
 * summary and icon, sort position, level and tag. Every field is public, so the getters and
 * setters add no checks or side effects.
 */
package app.prayer;

/**
 * A menu entry that is enabled and visible by default. Hidden and activityClass have no setters,
 * so they are only set through their public fields.
 */
public class ConfigItem {

    /**
     * Null until assigned, and the getter returns it as is.
     */
    public Class<?> activityClass;

    public int titleRes;

    public int summaryRes;


    /**
     * Sort key among entries. Nothing here keeps it unique, so two entries can share an order.
     */
    public int order;

    public boolean enabled = true;


    public boolean hidden = false;

    /**
     * Like the other resource ids, it defaults to 0, which Android never uses as a valid resource
     * id.
     */
    public int iconRes;

    public int level;

    public String tag;

    // Getters and Setters
    public Class<?> getActivityClass() {
        return activityClass;
    }

    public int getLevel() {
        return level;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public int getOrder() {
        return order;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSummaryRes(int summaryRes) {
        this.summaryRes = summaryRes;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
