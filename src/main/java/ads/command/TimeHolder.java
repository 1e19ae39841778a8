package ads.command;

/**
 * Holds one mutable time value as a long; units are not fixed here.
 */
public interface TimeHolder {
    /**
     * 获取时间
     *
     * @return 时间
     */
    long getTime();

    /**
     * 设置时间
     *
     * @param time 时间
     */
    void setTime(long time);
}
