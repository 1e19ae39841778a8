package app.reader;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The binder that KuranService hands to the reader. Both run in one process, so the reader casts the
 * IBinder it gets in onServiceConnected to this type and calls the service directly.
 */
public interface PlaybackService2 {
    /** Opens the Quran database for the reciter and sets the audio folder, the speed and the per-verse repeat. */
    void load(String audioPath, int reciter, float speed, int verseRepeat) throws RemoteException;

    /** Plays from the verse key startKey on, stopping after stopKey. */
    void playFrom(int startKey, int stopKey) throws RemoteException;

    /** Like playFrom; withAudio false reads the translations by TTS only. */
    void setRepeatRange(int startKey, int stopKey, boolean withAudio) throws RemoteException;

    void setReciter(int reciter) throws RemoteException;

    /** The key of the verse being played. */
    int getCurrentVerse() throws RemoteException;

    /** The position in the current audio file, in ms. */
    int getCurrentPosition() throws RemoteException;

    void setVerseRepeat(int count) throws RemoteException;

    void setSurahRepeat(int count) throws RemoteException;

    void setGroupRepeat(int count) throws RemoteException;

    void setPageRepeat(int count) throws RemoteException;

    /** The verse range that the group repeat covers. */
    void setRange(int startKey, int endKey) throws RemoteException;

    /** A client is attached: the service leaves the foreground. */
    void attachClient() throws RemoteException;

    /** The client is leaving: the service goes to the foreground while playing, else stops. */
    void detachClient() throws RemoteException;

    /** Pauses, or resumes when paused. */
    void togglePause() throws RemoteException;

    /** Stops the TTS reading and clears the verse highlight. */
    void stopTts() throws RemoteException;

    boolean isSpeaking() throws RemoteException;

    boolean isTtsReady() throws RemoteException;

    /** Reads the translations by TTS after each verse's audio. */
    void setTtsAfterAudio(boolean enabled) throws RemoteException;

    /** Reads the verse with this key by TTS. */
    void speakVerse(int key) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    void reinitTts() throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    void stop() throws RemoteException;

    abstract class PlaybackServiceStub extends Binder implements PlaybackService2 {
    }
}
