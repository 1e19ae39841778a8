/*
 * Relays a notification from its own launch intent to TemplateActivity, passing along the
 * foreground_mode flag, and closes itself in the same onCreate call. Its ZennenixUtils dependency
 * is pulled from the SDK component that Zennenix holds, and a lazily built TAG is kept together
 * with Kotlin property metadata.
 */
package com.zennenix.sdk.core.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.service.models.Notification;
import com.zennenix.sdk.core.ui.template.TemplateActivity;
import com.zennenix.sdk.core.zz.ActivityInjector;
import com.zennenix.sdk.core.zz.DaggerBaseComponent;
import com.zennenix.sdk.core.zz.ZennenixUtils;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import com.zennenix.sdk.core.zz.TagInitializer;

/**
 * Activity that takes the notification from its intent, finishes itself and opens the
 * TemplateActivity with that notification.
 */
public final class ZennenixMainActivity extends FragmentActivity {
    /**
     * Kotlin property metadata filled in by the static block below; index 0 describes the TAG
     * delegate.
     */
    public static final KProperty[] $$delegatedProperties;
    /**
     * The TAG string is built by TagInitializer on the first getValue call, not when the activity
     * is constructed.
     */
    public final Lazy TAG$delegate = LazyKt.lazy(TagInitializer.INSTANCE);
    public ZennenixUtils zennenixUtils;

    // Property metadata for the TAG delegate
    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl tagProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(ZennenixMainActivity.class), "TAG",
            "getTAG()Ljava/lang/String;");
        Reflection.property1(tagProperty);
        properties[0] = tagProperty;
        $$delegatedProperties = properties;
    }

    /**
     * Dependencies are taken from the SDK component in the constructor, so Zennenix must already hold
     * its component when the system creates this activity.
     */
    public ZennenixMainActivity() {
        // The cast to DaggerBaseComponent gives direct access to applicationComponent, which
        // supplies the utils.
        DaggerBaseComponent component = (DaggerBaseComponent)Zennenix.INSTANCE.getComponent$ezanvakti();
        ZennenixUtils zennenixUtils = component.applicationComponent.zennenixUtils();
        Intrinsics.checkNotNull(zennenixUtils, "Cannot return null from a non-@Nullable component method");

        ActivityInjector.inject(this, zennenixUtils);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not return or stop onCreate; a null intent only marks the activity to
        // close, and the null check below then skips all remaining work.
        if (this.getIntent() == null) {
            this.finish();
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            Object notificationAsObject = (extras != null ? extras.get("notification") : null);
            Notification notification = (Notification)notificationAsObject;
            // A missing extras bundle and a missing "notification" key both leave this null, and
            // the activity then fails with a NullPointerException without starting the template
            // screen.
            if (notification == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Bundle extras2 = intent.getExtras();
            // getBoolean yields false when foreground_mode is absent, so a launch without that key
            // is passed on as background mode.
            Boolean foregroundMode = (extras2 != null ? extras2.getBoolean("foreground_mode") : null);

            // Finishing before startActivity means this relay does not stay behind the template
            // screen; the start still happens because finish only schedules the close.
            this.finish();
            if (!Zennenix.INSTANCE.getHasComponent$ezanvakti()) {
                Lazy tagDelegate = this.TAG$delegate;
                KProperty property = $$delegatedProperties[0];
                // Reading the lazy value here creates the TAG string on its first use.
                String tag = (String)tagDelegate.getValue();
        
                String.valueOf("ZennenixMainActivity - isAppAlive: " + Zennenix.INSTANCE
                    .getHasComponent$ezanvakti()).toString();
            }

            Intent mainIntent = new Intent(this, TemplateActivity.class);
            mainIntent.putExtra("notification", notification);
            // TemplateActivity reads both extras back under these same keys, so the key names must
            // match on both sides.
            mainIntent.putExtra("foreground_mode", foregroundMode);

            this.startActivity(mainIntent);
        }
    }
}
