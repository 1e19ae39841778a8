package app.reader;

/**
 * What the reader's download and data tasks report back: onPlay when a translation download is done,
 * onComplete when a Quran or index database is in place, onError when a download or a move failed, onStop
 * when the work was stopped. Each implementer overrides only the ones it needs.
 */
public interface PlaybackCallback {
    default void onPlay() {
    }

    default void onComplete() {
    }

    default void onError() {
    }

    default void onStop() {
    }
}
