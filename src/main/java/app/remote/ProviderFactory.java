/*
 * Returns RemoteResourceProvider.createRemote when useRemote is true and
 * ResourceProvider.createLocal otherwise, both built from the given context.
 */
package app.remote;

import android.content.Context;

public class ProviderFactory {
    public static ResourceProvider createProvider(Context context, boolean useRemote) {
        if (useRemote) {
            return RemoteResourceProvider.createRemote(context);
        } else {
            return ResourceProvider.createLocal(context);
        }
    }
}
