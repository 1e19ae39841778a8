/*
 * Declares what a client calls on the sound service. openSession returns a session id, and each
 * other per-session method takes that id to reach its player. Each listener type appears in
 * exactly two methods. Stub is the local binder base: it registers itself under a descriptor
 * string, so asInterface can find it again through queryLocalInterface.
 */
package com.zennenix.sdk.core.zz;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of sesservisi.SoundService: a client opens a session with openSession and
 * then drives the player of that session by the id openSession returned.
 */
public interface SoundServiceInterface extends IInterface {

    /** Opens a session for the client's death callback and returns its id. */
    long openSession(ClientDeathCallback balbumda) throws RemoteException;

    /** Ends the session: its player is stopped and removed. */
    void endSession(long id) throws RemoteException;

    void reset(long id) throws RemoteException;

    void pause(long id) throws RemoteException;

    void start(long id) throws RemoteException;

    void prepare(long id) throws RemoteException;

    void prepareAsync(long id) throws RemoteException;

    void stop(long id) throws RemoteException;

    boolean isPlaying(long id) throws RemoteException;

    void setDataSource(long id, String dosyayolu) throws RemoteException;

    void setDataSource(long id, Uri sesuri) throws RemoteException;

    void seekTo(long id, int bmod) throws RemoteException;

    void setVolume(long id, float dns, float dgs) throws RemoteException;

    void setSpeed(long id, float oran) throws RemoteException;

    void setPitch(long id, float oran) throws RemoteException;

    void z(long id, float volume) throws RemoteException;

    void J(long id, boolean mode) throws RemoteException;

    void T(long id, boolean doyuklemesira) throws RemoteException;

    void D(long id, int akon) throws RemoteException;

    void L(long id, int channelid) throws RemoteException;

    int getDuration(long id) throws RemoteException;

    int getCurrentPosition(long id) throws RemoteException;

    float getSpeed(long id) throws RemoteException;

    float getPitch(long id) throws RemoteException;

    float j0(long id) throws RemoteException;

    float I0(long id) throws RemoteException;

    boolean m1(long id) throws RemoteException;

    boolean u1(long id) throws RemoteException;

    boolean o1(long id) throws RemoteException;

    int b1() throws RemoteException;

    String v() throws RemoteException;

    void p0(long id, g30 blistener) throws RemoteException;

    void K(long id, g30 blistener) throws RemoteException;

    void V0(long id, f30 blistener) throws RemoteException;

    void b0(long id, f30 blistener) throws RemoteException;

    void i0(long id, e30 blistener) throws RemoteException;

    void h1(long id, e30 bilmem) throws RemoteException;

    void c1(long id, h30 blistener) throws RemoteException;

    void N0(long id, h30 blistener) throws RemoteException;

    void S(long id, i30 blistener) throws RemoteException;

    void Z(long id, i30 blistener) throws RemoteException;

    void v1(long id, j30 blistener) throws RemoteException;

    void b(long id, j30 blistener) throws RemoteException;

    void K0(long id, k30 blistener) throws RemoteException;

    void J0(long id, k30 blistener) throws RemoteException;

    void a0(long id, l30 blistener) throws RemoteException;

    void H(long id, l30 blistener) throws RemoteException;

    /**
     * The service-side stub. Clients live in the same process, so asInterface hands back the
     * service's own object and no call is marshalled.
     */
    abstract class Stub extends Binder implements SoundServiceInterface {
        /**
         * attachInterface and queryLocalInterface both use this string, and the lookup succeeds
         * only when the two match exactly.
         */
        private static final String DESCRIPTOR = "com.zennenix.sdk.core.zz.m30";

        public Stub() {
            // Registering this object as the local interface for DESCRIPTOR is what lets
            // asInterface get it straight back from the binder.
            attachInterface(this, DESCRIPTOR);
        }

        public static SoundServiceInterface asInterface(IBinder binder) {
            // A null binder returns null instead of throwing.
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Only a same-process binder registered under this descriptor matches. A binder from
            // another process, or one with another descriptor, gives null, since no proxy class
            // exists to marshal the calls.
            return local instanceof SoundServiceInterface ? (SoundServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is both the interface and its own binder, so asBinder returns this same
            // object.
            return this;
        }
    }
}
