/*
 * Declares callbacks that report ad events by content id: clicks, impressions, video progress,
 * playback byte counts with an error code, closes and errors.
 */
package ads.command;

public interface AdEventReporter {
    void reportClick(String contentId, int sourceType);

    void reportImpression(String contentId, int sourceType);

    void reportVideoProgress(String contentId, int currentPosition, int totalDuration);

    void reportPlaybackStats(String contentId, int playedBytes, int totalBytes, int errorCode);

    void reportClose(String contentId, int reason);

    void reportError(String contentId, int errorCode);
}
