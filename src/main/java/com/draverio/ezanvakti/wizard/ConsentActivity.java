/*
 * Shows a consent page from the app's assets in a WebView, picking Turkish or English from the
 * language index that the language-selection screen saves in the "AYARLAR" preferences. Before the
 * layout exists, attachBaseContext caps the font scale and applies the app locale from
 * LocaleHelper. Its button records personalized ad consent, then moves on to the GPS wizard step.
 */
package com.draverio.ezanvakti.wizard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.prayer.LocaleHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.draverio.ezanvaktilite.R;

import java.util.Locale;

public class ConsentActivity extends Activity {

    public WebView mWebView;

    /**
     * Changes the process-wide default locale, then returns a localized context: a new
     * configuration context on API 24 and later, or the same context with its resources updated in
     * place on older versions.
     */
    public final Context localizeContext(Context context) {
        final Locale locale = LocaleHelper.getLocale(context);
        Locale.setDefault(locale);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? createLocalizedContext(context, locale)
                : applyLegacyLocale(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public final Context createLocalizedContext(Context context, Locale locale) {
        final Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @Override
    public void attachBaseContext(Context newBase) {

        // Caps the font scale at 1.1, so 1.3 becomes 1.1, by changing the configuration object of
        // newBase before it is attached.
        if (newBase.getResources().getConfiguration().fontScale > 1.1f) {
            newBase.getResources().getConfiguration().fontScale = 1.1f;
        }

        super.attachBaseContext(localizeContext(newBase));
    }

    @SuppressWarnings("deprecation")
    public final Context applyLegacyLocale(Context context, Locale locale) {
        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.consent);

        mWebView = findViewById(R.id.webView1);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        // Any exception from these setters is ignored so the page still loads.
        try {
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        } catch (Exception e) {
        }

        String prefix = "tr";


        SharedPreferences sp = getSharedPreferences("AYARLAR", 0);
        // Only index 1 loads tr.html; any other value, including the default 0, loads en.html.
        int dil = sp.getInt("local", 0);
        if (dil == 1)
            prefix = "tr";
        else
            prefix = "en";

        mWebView.loadUrl("file:///android_asset/" + prefix + ".html");

        // The button stores PERSONALIZED consent, opens WizardGPSActivity and finishes this
        // activity, so Back does not return to the consent page.
        findViewById(R.id.button1).setOnClickListener(v -> {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
            Intent i1 = new Intent(this, WizardGPSActivity.class);
            startActivity(i1);
            finish();
        });
    }
}
