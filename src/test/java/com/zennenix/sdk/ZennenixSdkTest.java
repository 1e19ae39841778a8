package com.zennenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.zennenix.sdk.core.models.SdkStartState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZennenixSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SdkStartState start() {
        List<SdkStartState> states = new ArrayList<>();
        ZennenixSdk.start(states::add);
        assertEquals(1, states.size());
        return states.get(0);
    }

    @Test
    public void theSdkStartsOnlyWithItsKeyAndStaysStoppedWhileAdsAreDisabled() {
        ZennenixSdk.configure(app);
        assertEquals(SdkStartState.MISSING_SECRET_KEY, start());

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("com.zennenix.sdk.secretKey", "test-key");
        ZennenixSdk.configure(app);
        assertTrue(ZennenixSdk.getAdsEnabled());
        assertEquals(SdkStartState.STARTED, start());

        ZennenixSdk.setAdsEnabled(false);
        assertFalse(ZennenixSdk.getAdsEnabled());
        assertEquals(SdkStartState.ADS_DISABLED, start());
    }
}
