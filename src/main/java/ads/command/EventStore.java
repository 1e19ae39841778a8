/*
 * Per-ad event store handed to every reporter, keyed by ad id.
 */
package ads.command;

public interface EventStore {

    int getCount();

    long getTimestamp(String adId);

    void remove(String adId);

    void markReported(String adId);

    void reset(String adId);
}
