package com.zennenix.sdk.core.zz;

import android.os.IInterface;

/**
 * A player callback that a client registers through SoundService's binder (SoundServiceInterface). The service only
 * stores it in the session's player; no call to it shows its methods.
 */
public interface j30 extends IInterface {
}
