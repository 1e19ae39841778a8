package app.reader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The binder interface of WelmenixSyncService (the synced tesbih count), as the tesbih screen
 * uses it while bound.
 */
public interface PlaybackService {
    /** Starts a synced count of the named welmenix. */
    void onWelmenixStart(String welmenixName, int periodcount, int maxcount, int globalcount,
                         int speed, int current, int totalcounter) throws RemoteException;

    void stop() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /** A client is bound again. */
    void onRebind() throws RemoteException;

    /** The bound client goes away: the service stops unless a count is running. */
    void onPause() throws RemoteException;

    /** The service's local binder. */
    abstract class PlaybackListener extends Binder implements PlaybackService {
        public static PlaybackService asInterface(IBinder binder) {
            return binder instanceof PlaybackService ? (PlaybackService) binder : null;
        }
    }
}
