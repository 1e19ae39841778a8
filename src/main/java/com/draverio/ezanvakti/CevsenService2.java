/*
 * Defines a Binder IPC contract for a media playback service and both of its ends. Stub is the
 * server side: a subclass supplies the eight playback methods, and onTransact unpacks each
 * incoming call code and dispatches to them. Proxy2 is the client side: it turns every interface
 * call into a synchronous transact on a remote IBinder. asInterface chooses between the local
 * object and a Proxy2. Both ends must agree on the descriptor string and on the codes 1 to 8 used
 * in Proxy2 and in the onTransact switch.
 */
package com.draverio.ezanvakti;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException because through Proxy2 the call crosses a process
 * boundary and the remote side may have died.
 */
public interface CevsenService2 extends IInterface {
    int getCurrentPosition() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    void playNext() throws RemoteException;

    void resume() throws RemoteException;

    void seekTo(int time) throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Abstract server end: a concrete subclass implements the playback methods, and Binder
     * delivers incoming transactions to onTransact below.
     */
    abstract class Stub extends Binder implements CevsenService2 {

        /**
         * Each method follows the same steps: obtain two pooled Parcels, write the descriptor
         * token and any argument, call transact with a fixed code, read the exception header, then
         * read the result.
         */
        public static class Proxy2 implements CevsenService2 {
            /**
             * Every call goes through this binder, and asBinder returns it so the proxy can be
             * passed on as a binder.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The finally block returns both Parcels to the pool even when transact or
                // readException throws.
                try {
                    // This token must equal the string that enforceInterface checks in onTransact,
                    // or the server side throws.
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    // Code 8 must match case 8 in onTransact. Flags 0 makes the call two-way, so
                    // it blocks until the reply is filled.
                    this.remote.transact(8, _data, _reply, 0);
                    // Rethrows any exception recorded in the reply header. On success it consumes
                    // the header that writeNoException wrote, leaving the result next in the
                    // Parcel.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    // The boolean travels as an int. The server writes 1 or 0, and any nonzero
                    // value reads as true here.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    // The argument is written after the token, in the position where case 3 reads
                    // it back with data.readInt.
                    _data.writeInt(time);
                    // Code 3 maps to seekTo in the onTransact switch. Codes 1, 2, 4, 5 and 6 map
                    // to play, resume, pause, stop and playNext.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playNext() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draverio.ezanvakti.CevsenServiceInterface");
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            attachInterface(this, "com.draverio.ezanvakti.CevsenServiceInterface");
        }

        /**
         * A null binder gives null. A binder owned by this process returns the Stub itself, so
         * calls are plain method calls with no parceling. Any other binder is wrapped in a new
         * Proxy2.
         */
        public static CevsenService2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.draverio.ezanvakti.CevsenServiceInterface");
            // The instanceof check guards the cast in case some other interface was registered
            // under the same descriptor.
            if (iin == null || !(iin instanceof CevsenService2)) {
                return new Proxy2(binder);
            }
            return (CevsenService2) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User call codes run from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION. Only these are
            // checked against the descriptor, so framework codes such as INTERFACE_TRANSACTION
            // pass unchecked. A mismatched token makes enforceInterface throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.draverio.ezanvakti.CevsenServiceInterface");
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // Replies with the descriptor so that the framework's descriptor query on this
                    // binder works.
                    reply.writeString("com.draverio.ezanvakti.CevsenServiceInterface");
                    return true;
                case 1:
                    play();
                    reply.writeNoException();
                    return true;
                case 2:
                    resume();
                    reply.writeNoException();
                    return true;
                case 3:
                    // The int is read from the same position where Proxy2.seekTo wrote it after
                    // the token.
                    seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    pause();
                    reply.writeNoException();
                    return true;
                case 5:
                    stop();
                    reply.writeNoException();
                    return true;
                case 6:
                    playNext();
                    reply.writeNoException();
                    return true;
                case 7:
                    boolean _result = isPlaying();
                    reply.writeNoException();
                    // Encodes the boolean as 1 or 0 for Proxy2.isPlaying to read back.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 8:
                    int _result2 = getCurrentPosition();
                    // The header is written before the value because Proxy2 calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                default:
                    // Codes outside 1 to 8 fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
