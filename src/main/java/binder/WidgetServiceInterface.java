/*
 * Declares a one-call binder interface for the ongoing-notification service in the usual AIDL
 * shape. Stub is the service-side Binder that answers transactions, Proxy the client-side object
 * that sends them, and asInterface picks between the two. A call across processes writes the
 * descriptor token, sends the transaction, then reads back an exception header and an int that
 * carries the boolean.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the ongoing-notification service (servisler.WidgetService). One call: code 1
 * isConnected.
 */
public interface WidgetServiceInterface extends IInterface {
    String DESCRIPTOR = "com.draverio.ezanvakti.WidgetServiceInterface";

    boolean isConnected() throws RemoteException;

    abstract class Stub extends Binder implements WidgetServiceInterface {
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this stub, so
            // asInterface in the same process skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the service runs in this process, else a proxy over the binder.
         */
        public static WidgetServiceInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WidgetServiceInterface) return (WidgetServiceInterface) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and is answered without checking a
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_isConnected) {
                // Throws SecurityException when the caller's token is not this descriptor,
                // matching writeInterfaceToken in the proxy.
                data.enforceInterface(DESCRIPTOR);
                boolean result = isConnected();
                // The no-exception header comes before the result because the proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements WidgetServiceInterface {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
