package ads.command;

/**
 * cache store interface
 *
 */
public interface CacheStore {
    /**
     * get count
     *
     * @return count
     */
    int getCount();

    /**
     * get limit
     *
     * @return int
     */
    int getLimit();

    /**
     * get usage
     *
     * @param key cache key
     * @return long
     */
    long getUsage(String key);

    /**
     * remove cache
     *
     * @param key cache key
     */
    void remove(String key);

    /**
     * store cache
     *
     * @param key cache key
     * @param duration duration of being cached
     */
    void put(String key, long duration);
}
