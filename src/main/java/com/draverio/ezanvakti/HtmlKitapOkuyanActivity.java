/*
 * Loads a path from the launching intent into a WebView. The path is treated as a URL when the
 * "external" extra is present or the path contains "http", and as a local file otherwise. Followed
 * links stay in the same WebView and show a wait message that onPageFinished dismisses. Load
 * errors open a shared dialog unless paused2, toggled by onPause and onResume, is set. A banner ad
 * is added when consent allows and destroyed with the activity.
 */
package com.draverio.ezanvakti;

import app.prayer.NetworkUtil;

import ads.AdConsent;
import ads.BannerAd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

/**
 * Shows a local or remote HTML book page in a {@link WebView}.
 */
public class HtmlKitapOkuyanActivity extends BasePlusActivity {

    public WebView webView;
    public BannerAd adView;
    public Dialog errorDialog;
    /**
     * Set in onPause and cleared in onResume; the error callback checks it so no dialog is shown
     * while the activity is in the background.
     */
    public boolean paused2 = false;

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_book_reader);

        webView = findViewById(R.id.book_page_view);

        WebSettings webSettings = webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.95 Safari/537.36");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        final String description, final String failingUrl) {
                //Show error message
                try {
                    // The dialog is shown only while resumed; an IllegalArgumentException from
                    // showing it is logged rather than crashing the page.
                    if (!paused2) {
                        errorDialog.setTitle("Error Loading page");
                        errorDialog.show();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link shows the wait message, and onPageFinished dismisses it once
                // the new page loads.
                showMessage(getString(R.string.please_wait));

                view.loadUrl(url);
                // Returning true after loading the URL here keeps navigation inside this WebView
                // instead of letting the system pick another app.
                return true;
            }
        });

        webSettings.setAllowFileAccess(true);
        // Without a connection, cached copies are used even if expired, and the network is tried
        // only when no cached copy exists.
        if (NetworkUtil.hasConnectionOrTv(this)) {
            // default cache behaviour
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        } else {
            // prefer cached content
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDatabaseEnabled(true);
        final Intent intent = getIntent();
        try {
            // With no extras or no path, the resulting exception is caught and logged.
            String path = intent.getExtras().getString("path");
            if (intent.hasExtra("external")||path.contains("http")) {
                // Page is web-based
                webView.loadUrl(path);
            } else {
                // Local file
                webView.loadUrl("file://" + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        errorDialog = new AlertDialog.Builder(this).create();
        // Remote debugging of page contents is turned on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Show the banner ad when allowed
        if (AdConsent.canShowAds(this)) {

            adView = new BannerAd(this,  getString(R.string.banner_ad_unit_id), getString(R.string.admob_appid),
                    BannerAd.defaultSize());

            ViewGroup adLayoutHolder = findViewById(R.id.adlayoutholder);
            if(adLayoutHolder!=null) {
                adLayoutHolder.removeAllViews();
                adLayoutHolder.addView(adView.getView());
            }

            adView.load();

        }

    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused2 = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused2 = false;
    }
}
