package com.zennenix.sdk.core.broadcasts;

import com.zennenix.sdk.core.zz.ZeroArgFunction;
import com.zennenix.sdk.core.zz.ZeroArgLambda;

/**
 * Supplies the receiver's simple class name, computed anew on each invoke call.
 */
public final class ReceiverNameSupplier extends ZeroArgLambda implements ZeroArgFunction {
    public static final ReceiverNameSupplier INSTANCE = new ReceiverNameSupplier();
    public ReceiverNameSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return GeofenceBroadcastReceiver.class.getSimpleName();
    }
}
