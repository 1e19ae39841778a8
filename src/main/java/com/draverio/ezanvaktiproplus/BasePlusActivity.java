/*
 * Adds ad SDK setup after consent to the base activity, with throttling. onCreate runs the base
 * setup first, then calls initAds only when AdConsent grants it, the application's lastChecked is
 * over an hour old and the activity's simple name is HolderActivity. initAds sets the privacy
 * options and initializes the SDKs, then stamps lastChecked.
 */
package com.draverio.ezanvaktiproplus;

import android.content.Context;
import android.os.Bundle;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.huawei.hms.ads.HwAds;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.vungle.ads.VunglePrivacySettings;

import consent.AdConsent;

import java.util.Date;

public class BasePlusActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Returning here leaves lastChecked untouched, so initialization can run on a later create
        // once consent is granted.
        if(!AdConsent.isGranted(this))
            return;

        // initialize ad networks at most once per hour
        Date now = new Date();
        // For example, a lastChecked 30 minutes ago gives 1,800,000 ≤ 3,600,000 and skips; exactly
        // one hour also skips.
        if(now.getTime() - ((EzanVaktiApplication)getApplication()).lastChecked.getTime() <= 3600000L)
            return;

        // Any subclass with a different simple name skips initialization.
        if(!this.getClass().getSimpleName().equals("HolderActivity"))
            return;

        initAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initAds(){

        //HUAWEI
        try{
            // Huawei ads initialize whether or not Google services exist.
            HwAds.init(getApplicationContext());
        }catch (Exception ex){
            //ignored
        }

        //GOOGLE
        try{
            if(((EzanVaktiApplication)getApplication()).hasGoogleServices){

                //VUNGLE
                VunglePrivacySettings.setGDPRStatus(true, "v1.0.0");
                VunglePrivacySettings.setCCPAStatus(true);

                //PANGLE
                PAGConfig.setChildDirected(0);
                PAGConfig.setGDPRConsent(1);
                PAGConfig.setDoNotSell(-1);
                PAGConfig pagConfig = BasePlusActivity.createPagConfig(this.getApplicationContext());
                // Both callbacks are empty, so success or failure of Pangle startup has no effect.
                PAGSdk.init(this.getApplicationContext(), pagConfig, new PAGSdk.PAGInitCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail(int i, String s) {

                    }
                });

                //ADMOB
                MobileAds.initialize(this.getApplicationContext(), BasePlusActivity::onInitStatus);

                //MAX (APPLOVIN)
                try{
                    AppLovinPrivacySettings.setHasUserConsent(true, this);
                    AppLovinPrivacySettings.setDoNotSell(true, this);
                    AppLovinSdk.getInstance( this ).setMediationProvider( "admob" );
                    // The mediation provider goes on the default instance, while the SDK started
                    // here is a separate instance keyed by a string resource.
                    AppLovinSdk.getInstance( getString( 2132017373 ), null, this ).initializeSdk();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            ((EzanVaktiApplication)getApplication()).lastChecked = new Date();
        }catch (Exception ex){
            //ignored
        }
    }

    public static void onInitStatus(InitializationStatus initializationStatus) {

    }

    public static PAGConfig createPagConfig(Context context){

        return new PAGConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appIcon(R.drawable.main_ad_icon)
                .debugLog(true)
                .build();
    }
}
