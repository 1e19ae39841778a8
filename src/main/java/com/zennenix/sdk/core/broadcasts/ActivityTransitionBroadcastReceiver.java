package com.zennenix.sdk.core.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.service.models.ActivityTransition;
import com.zennenix.sdk.core.zz.ActivityReceiverInjector;
import com.zennenix.sdk.core.zz.ActivityTagInitializer;
import com.zennenix.sdk.core.zz.ActivityTransitionManager;
import com.zennenix.sdk.core.zz.DaggerBaseComponent;
import com.zennenix.sdk.core.zz.ZennenixUtils;
import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Handles the Intent broadcasted by the system when Activity transition changes are detected.
 */
public final class ActivityTransitionBroadcastReceiver extends BroadcastReceiver {
    /**
     * Holds the reflective reference to the lazily computed TAG property. It is filled once, in
     * the static block below.
     */
    public static final KProperty[] $$delegatedProperties;

    /**
     * TAG is computed on the first getValue() call and reused after that.
     */
    public final Lazy TAG$delegate = LazyKt.lazy(ActivityTagInitializer.INSTANCE);

    public ZennenixUtils zennenixUtils;
    public ActivityTransitionManager zennenixActivityTransitionManager;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl tagProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ActivityTransitionBroadcastReceiver.class), "TAG", "getTAG()Ljava/lang/String;");
        Reflection.property1(tagProperty);
        properties[0] = tagProperty;
        $$delegatedProperties = properties;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before the try block, so an exception thrown here is not caught below.
        // zennenixUtils is set by inject().
        inject();
        if(zennenixUtils.isDisabled()){
            return;
        }
        try{
            // Broadcasts without transition data, a null result or null events are ignored
            // silently.
            if (intent != null && ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult activityTransitionResult = ActivityTransitionResult.extractResult(intent);
                if (activityTransitionResult != null) {
                    Iterable transitionEvents = activityTransitionResult.getTransitionEvents();
                    if (transitionEvents != null) {
    
                        Iterator it = transitionEvents.iterator();
                        while (it.hasNext()) {
                            ActivityTransitionEvent event = (ActivityTransitionEvent) it.next();
                            String tag = (String) TAG$delegate.getValue();
                            String description = zennenixUtils.activityTypeName(event.getActivityType()) + ' ' + "* " + zennenixUtils.transitionTypeName(event.getTransitionType()) + ' ' + "* " + TimeUnit.NANOSECONDS.toSeconds(event.getElapsedRealTimeNanos());
                            // The elapsed real time is passed as raw nanoseconds converted to
                            // double, not as seconds. For example, 5_000_000_000 ns arrives as
                            // 5.0E9.
                            zennenixActivityTransitionManager.handleActivityTransition(new ActivityTransition(zennenixUtils.activityTypeName(event.getActivityType()), zennenixUtils.transitionTypeName(event.getTransitionType()), ((double) event.getElapsedRealTimeNanos())));
                        }
                    }
                }
            }

        }catch (Exception exception){
            String tag = (String) TAG$delegate.getValue();
            exception.printStackTrace();
            Unit.INSTANCE.toString();
        }
    }

    /**
     * Dependencies come from the Zennenix component when a broadcast arrives, so the receiver can be
     * instantiated before the SDK is configured. A null dependency throws here, before the
     * broadcast is handled.
     */
    private void inject() {
        DaggerBaseComponent component = (DaggerBaseComponent) Zennenix.INSTANCE.getComponent$ezanvakti();
        ZennenixUtils utils = component.applicationComponent.zennenixUtils();
        Intrinsics.checkNotNull(utils, "Cannot return null from a non-@Nullable component method");
        ActivityReceiverInjector.injectZennenixUtils(this, utils);
        ActivityTransitionManager transitionManager = component.applicationComponent.zennenixActivityTransitionManager();
        Intrinsics.checkNotNull(transitionManager, "Cannot return null from a non-@Nullable component method");
        ActivityReceiverInjector.injectZennenixActivityTransitionManager(this, transitionManager);
    }
}
