package com.zennenix.sdk.core.zz;

import android.os.IInterface;

/**
 * A client's death callback, handed to SoundService when it opens a session: the service links
 * to its binder and drops the client's player when that binder dies.
 */
public interface ClientDeathCallback extends IInterface {
}
