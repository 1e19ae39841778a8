package ads.command;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a web view client that the ad UI engine creates (see {@link IVmallWebViewClientCreator});
 * the code calls none of its methods, it only passes the client on.
 */
public interface IVmallWebViewClient extends IInterface {

    abstract class Stub extends Binder implements IVmallWebViewClient {
        private static final String DESCRIPTOR = "com.huawei.hms.ads.uiengine.IVmallWebViewClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The client behind the binder: the local object in this process, else a proxy to the remote one. */
        public static IVmallWebViewClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVmallWebViewClient) {
                return (IVmallWebViewClient) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements IVmallWebViewClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
