/*
 * Shows the Amel Defteri notebook screen. onCreate loads the layout, hides the panel, and attaches
 * and loads a banner ad if ad consent allows it. It then puts AmelDefteriFragment into the
 * mainFragment container and clears notification 33, which AmelUyariActivity posts when its
 * reminder times out. onDestroy destroys the banner. showFragment replaces the current fragment by
 * removing the one tagged "0" before adding the new one under its index as tag.
 */
package com.draverio.ezanvakti.ameldefteri;


import ads.AdConsent;
import ads.BannerAd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import app.amel.AmelDefteriFragment;

public class AmelDefteriMainActivity extends BasePlusActivity {

    /**
     * Stays null when consent is refused, so onDestroy and disposeAds check it before destroying.
     */
    public BannerAd adManager;
    public FragmentManager fragmentManager;
    public LinearLayout hiddenPanel;
    public RelativeLayout fragmentContainer;

    private void disposeAds() {
        try {
            if (this.adManager != null) {
                this.adManager.destroy();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The index becomes the fragment's tag, so a fragment added with index 0 is the one a later
     * call finds and removes.
     */
    public final void showFragment(Fragment fragment, int index) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // Only the tag "0" is looked up, so a fragment added under another index stays attached.
        // The removal is committed in its own transaction, separate from the add.
        Fragment newFragment = this.fragmentManager.findFragmentByTag("0");
        if (newFragment != null) {
            transaction.remove(newFragment);
            transaction.commit();
        }
        // Clears any views placed straight into the container, which a fragment transaction would
        // not remove.
        this.fragmentContainer.removeAllViews();
        try {
            FragmentTransaction fragTransaction = this.fragmentManager.beginTransaction();
            // The fragment is added into the same mainFragment view that fragmentContainer holds.
            fragTransaction.add(R.id.mainFragment, fragment, "" + index);
            fragTransaction.commit();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.fragmentManager = getSupportFragmentManager();
        this.fragmentContainer = (RelativeLayout) findViewById(R.id.mainFragment);
        this.hiddenPanel = (LinearLayout) findViewById(R.id.panelHidden);
        this.hiddenPanel.setVisibility(View.GONE);
        // Every ad step sits inside this check, so without consent no BannerAd is ever created.
        if (AdConsent.canShowAds(this)) {
            String app = getString(R.string.adsAppId);
            String bnr = getString(R.string.bannerunitid);
            this.adManager = new BannerAd(this, app, bnr, BannerAd.defaultSize());
            LinearLayout parentView = (LinearLayout) findViewById(R.id.layReklam);
            if (parentView != null) {
                parentView.removeAllViews();
                // Any earlier child of the ad slot is removed first, so only this banner is shown.
                parentView.addView(this.adManager.getView());
            }
            this.adManager.load();
        }
        // Amel Defteri fragment'ini göster
        showFragment(new AmelDefteriFragment(), 0);

        // Amel bildirimini kaldır
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // Id 33 matches the notify call in AmelUyariActivity, so opening the notebook also clears
        // that reminder.
        manager.cancel(33);
    }

    @Override
    public void onDestroy() {
        if (this.adManager != null) {
            disposeAds();
        }
        super.onDestroy();
    }
}
