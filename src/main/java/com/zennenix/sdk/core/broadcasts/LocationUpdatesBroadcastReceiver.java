package com.zennenix.sdk.core.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.zz.DaggerBaseComponent;
import com.zennenix.sdk.core.zz.ZennenixUtils;
import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.zennenix.sdk.core.zz.ZennenixLocationManager;
import com.zennenix.sdk.core.zz.LocationReceiverInjector;
import com.zennenix.sdk.core.zz.LocationTagInitializer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import com.google.android.gms.location.LocationResult;

/**
 * Receives location updates from fused location provider client
 */
public final class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
    public static final KProperty[] $$delegatedProperties;

    public final Lazy TAG$delegate = LazyKt.lazy(LocationTagInitializer.INSTANCE);

    public ZennenixLocationManager zennenixLocationManager;
    public ZennenixUtils zennenixUtils;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl tagProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LocationUpdatesBroadcastReceiver.class), "TAG", "getTAG()Ljava/lang/String;");
        Reflection.property1(tagProperty);
        properties[0] = tagProperty;
        $$delegatedProperties = properties;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is checked before the disabled flag, so a null context throws even when the
        // SDK is disabled.
        Intrinsics.checkNotNullParameter(context, "context");
        inject();
        if(zennenixUtils.isDisabled()){
            return;
        }
        try{
            // Only intents with the PROCESS_UPDATES action are handled. Anything else, or a null
            // intent, returns quietly.
            if (intent == null || !Intrinsics.areEqual(intent.getAction(), "com.zennenix.sdk.core.PROCESS_UPDATES")) {
                return;
            }
            LocationResult result = LocationResult.extractResult(intent);
            if (result == null) {
                return;
            }
            // Only the last location in the result is used. Earlier locations delivered in the
            // same batch are dropped.
            Location lastLocation = result.getLastLocation();
            if (lastLocation == null) {
                return;
            }
            String tag = (String) TAG$delegate.getValue();
            lastLocation.toString();
            // The arguments run in this order: altitude, priority, accuracy, latitude, formatted
            // timestamp, longitude, mock flag. Priority and the mock flag come from the manager,
            // not from the Location.
            zennenixLocationManager.handleLocation(new com.zennenix.sdk.core.service.models.Location(lastLocation.getAltitude(), zennenixLocationManager.getLocationMode(), lastLocation.getAccuracy(), lastLocation.getLatitude(), zennenixUtils.formatTimestamp(lastLocation.getTime()), lastLocation.getLongitude(), zennenixLocationManager.getLocationFlag()));

        }catch (Exception exception){
            String tag = (String) TAG$delegate.getValue();
            exception.printStackTrace();
            Unit.INSTANCE.toString();
        }
    }

    /**
     * Dependencies are resolved from the Zennenix component when a broadcast arrives, so the receiver
     * can be instantiated before the SDK is configured. A null dependency fails here, before the
     * broadcast is handled.
     */
    private void inject() {
        DaggerBaseComponent component = (DaggerBaseComponent) Zennenix.INSTANCE.getComponent$ezanvakti();
        ZennenixLocationManager locationManager = component.applicationComponent.zennenixLocationManager();
        Intrinsics.checkNotNull(locationManager, "Cannot return null from a non-@Nullable component method");
        LocationReceiverInjector.injectZennenixLocationManager(this, locationManager);
        ZennenixUtils utils = component.applicationComponent.zennenixUtils();
        Intrinsics.checkNotNull(utils, "Cannot return null from a non-@Nullable component method");
        LocationReceiverInjector.injectZennenixUtils(this, utils);
    }
}
