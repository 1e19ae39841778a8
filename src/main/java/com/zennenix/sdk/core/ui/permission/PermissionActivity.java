/*
 * Hosts runtime permission requests and forwards their outcome through a channel held in a
 * PermissionViewModel. A caller stores a CompletableDeferred in the static pendingCallback through
 * Companion.setPendingCallback; when this activity reaches onPostCreate, the deferred is completed
 * with the activity itself as the PermissionRequester. Whoever awaits the deferred can then call
 * requestPermissions and read getResultChannel, where onRequestPermissionsResult offers one
 * PermissionResult split into granted and denied lists. finish cancels that channel and clears
 * pendingCallback, so each request round has to set a fresh deferred.
 */
package com.zennenix.sdk.core.ui.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.zz.DaggerBaseComponent;
import kotlinx.coroutines.CompletableDeferred;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import com.zennenix.sdk.core.zz.PermissionInitializer;
import com.zennenix.sdk.core.zz.PermissionRequester;
import com.zennenix.sdk.core.zz.PermissionResult;
import com.zennenix.sdk.core.zz.PermissionViewModel;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;

public final class PermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionRequester {
    /**
     * Static, so it is shared across instances; it is read once in onPostCreate and reset to null
     * there and in finish, so a deferred is completed at most once.
     */
    public static CompletableDeferred<PermissionRequester> pendingCallback;
    public static final Companion Companion;
    /**
     * Assigned in onCreate; getResultChannel, finish and onRequestPermissionsResult throw through
     * Intrinsics if they run before that assignment.
     */
    public PermissionViewModel viewModel;

    // Property metadata for the TAG delegate
    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl tagProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(PermissionActivity.class), "TAG", "getTAG()Ljava/lang/String;");
        Reflection.property1(tagProperty);
        properties[0] = tagProperty;
        Companion = new Companion(null);
    }

    /**
     * The component is injected in the constructor, so Zennenix must have its component before the
     * system creates this activity.
     */
    public PermissionActivity() {
        LazyKt.lazy(PermissionInitializer.INSTANCE);
        ((DaggerBaseComponent) Zennenix.INSTANCE.getComponent$ezanvakti()).inject(this);
    }

    @Override
    public void requestPermissions(String[] permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");

        // 6734 is the request code that onRequestPermissionsResult matches, so answers to this
        // call are told apart from other permission requests.
        ActivityCompat.requestPermissions(this, permissions, 6734);
    }

    @Override
    public ReceiveChannel<PermissionResult> getResultChannel() {
        PermissionViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Results from onRequestPermissionsResult arrive on this channel, one PermissionResult per
        // answered request.
        return viewModel.getChannel();
    }

    @Override
    public void finish() {
        super.finish();

        PermissionViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Cancelling the channel ends any receiver still waiting for a result, so a caller does
        // not keep waiting after the activity closes without an answer.
        viewModel.getChannel().cancel((java.util.concurrent.CancellationException) null);

        pendingCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Lets touches pass through this activity's window
        this.getWindow().addFlags(16);
        // Create the viewModel
        ViewModel permissionViewModel = ViewModelProviders.of(this)
            .get(PermissionViewModel.class);
        // ViewModelProviders returns the same PermissionViewModel for this activity across
        // configuration changes, so the result channel survives a rotation.
        Intrinsics.checkNotNullExpressionValue(permissionViewModel, "ViewModelProviders.of(th\u2026ionViewModel::class.java)");
        
        this.viewModel = ((PermissionViewModel)permissionViewModel);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // We need an instance of the FragmentActivity to make the requests so we send the
        // current context to the pending callback at the onPostCreate so it can handle the instance
        CompletableDeferred<PermissionRequester> completableResult = pendingCallback;
        if (completableResult != null) {
            // The activity must be fully created before it is handed out, because the requester
            // calls ActivityCompat.requestPermissions on it.
            completableResult.complete(this);
        }

        // Cleared right after use so a later launch of the activity cannot complete the same
        // deferred again.
        pendingCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Answers for any other request code are ignored and put nothing on the channel.
        if (requestCode == 6734) {
            PermissionResult permissionResult;
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            String[] requested = permissions;
            int index = 0;
            String permission;
            // Walks the permissions by index and expects grantResults to hold an entry for each
            // one; a shorter array would throw ArrayIndexOutOfBoundsException.
            for(int length = requested.length; index < length; ++index) {
                permission = permissions[index];
                int result = grantResults[index];
                // A result of -2 is counted as denied, like PERMISSION_DENIED (-1), and any other
                // value lands in neither list; e.g. permissions [A, B] with results [0, -1] give
                // granted [A] and denied [B].
                switch (result) {
                    case -2:
                    case PackageManager.PERMISSION_DENIED:
                        denied.add(permission);
                        break;
                    case PackageManager.PERMISSION_GRANTED:
                        granted.add(permission);
                        break;
                }
            }

            PermissionViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            permissionResult = new PermissionResult(granted, denied);
            // offer returns at once without suspending, so this main-thread callback never waits
            // for a receiver.
            viewModel.getChannel().offer(permissionResult);
        }

    }

    /**
     * Pending callback is a global reference for the pending permission request callback so
     * when the [PermissionActivity.onPostCreate] calls it the callback will have an actual activity
     * that can ask the permissions
     */

    public static final class Companion {
        /**
         * Must be called before the activity reaches onPostCreate; otherwise onPostCreate finds
         * null and nothing gets completed.
         */
        public final void setPendingCallback(CompletableDeferred<PermissionRequester> pendingCallback) {
            PermissionActivity.pendingCallback = pendingCallback;
        }

        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
