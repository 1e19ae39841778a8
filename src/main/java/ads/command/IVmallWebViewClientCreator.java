/*
 * Defines a Binder interface with one call that creates an IVmallWebViewClient from a wrapped
 * object and a Bundle. Stub.asInterface returns the local implementation when the binder is in
 * this process. Otherwise it returns a Proxy2, which writes the call into a Parcel and sends it as
 * transaction 1. If the remote side does not handle that transaction, Proxy2 uses a static default
 * implementation when one is set.
 */
package ads.command;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.huawei.hms.ads.dynamic.IObjectWrapper;

public interface IVmallWebViewClientCreator extends IInterface {
    IVmallWebViewClient createWebViewClient(IObjectWrapper iObjectWrapper, Bundle bundle);

    public static abstract class Stub extends Binder implements IVmallWebViewClientCreator {

        public static IVmallWebViewClientCreator getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static IVmallWebViewClientCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor must match the interface token the proxy writes first, or the two
            // sides will not pair up.
            IInterface localInterface = binder.queryLocalInterface("com.huawei.hms.ads.uiengine.IVmallWebViewClientCreator");
            if (localInterface == null || !(localInterface instanceof IVmallWebViewClientCreator)) {
                return new Proxy2(binder);
            }
            return (IVmallWebViewClientCreator) localInterface;
        }

        public static class Proxy2 implements IVmallWebViewClientCreator {
            public static IVmallWebViewClientCreator sDefaultImpl;
            public IBinder mRemote;

            public Proxy2(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public IVmallWebViewClient createWebViewClient(IObjectWrapper iObjectWrapper, Bundle bundle) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IVmallWebViewClientCreator");
                        data.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                        // A leading 1 or 0 tells the receiver whether a Bundle follows, so a null
                        // bundle is sent as a lone 0.
                        if (bundle != null) {
                            data.writeInt(1);
                            bundle.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // transact returns false when the remote did not handle code 1; only then,
                        // and only if a default is set, is the call made locally.
                        if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().createWebViewClient(iObjectWrapper, bundle);
                        }
                        // Rethrows any exception the remote side wrote into the reply before the
                        // returned binder is read.
                        reply.readException();
                        return IVmallWebViewClient.Stub.asInterface(reply.readStrongBinder());
                    } finally {
                        // Both parcels go back to the pool on every path, including the early
                        // fallback return and thrown exceptions.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Lets RemoteException pass through unwrapped even though the interface method
                    // declares no checked exceptions.
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions (such as RemoteException) without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
