/*
 * Base activity that applies the stored locale, loads shared settings and tracks activity
 * visibility on the application object. The context is wrapped by LocaleHelper before attach, and
 * onCreate then loads the "AYARLAR" preferences, applies the locale, copies service flags from
 * EzanVaktiApplication and logs the activity's class name to Firebase Analytics. onResume picks a
 * status bar color from the theme read in onCreate. onPause and onResume flip both the local
 * paused flag and the application's visibleActivities flag. Progress dialogs go through the
 * DialogManager singleton.
 */
package com.draverio.ezanvaktiproplus;

import app.prayer.LocaleHelper;

import ui.Masjid;

import app.dialog.DialogManager;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.servisler.WidgetServiceController;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    public boolean isAppGallery = false;
    public FirebaseAnalytics firebaseAnalytics;
    public SharedPreferences preferences;
    public boolean paused = false;
    public boolean adsAllowed;
    public boolean adsReady;
    public int theme;
    public DisplayMetrics displayMetrics;
    public boolean isNightMode = false;
    public int language;

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapped context is passed to super so that resources attached to this activity
        // resolve in the locale that LocaleHelper supplies.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            super.onActivityResult(requestCode, resultCode, data);

            // Only request code 41 with RESULT_OK acts: the current controller's work is
            // cancelled, then replaced by a new controller built on this activity and scheduled
            // again. Any exception, including a ClassCastException when the application is not
            // EzanVaktiApplication, is swallowed.
            if (requestCode == 41 && resultCode == RESULT_OK) {
                ((EzanVaktiApplication) getApplication()).notificationHelper.cancelWork();
                ((EzanVaktiApplication) getApplication()).notificationHelper = new WidgetServiceController(this);
                ((EzanVaktiApplication) getApplication()).notificationHelper.scheduleWork();
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null) {
            // Stays false when the UI mode service is unavailable; otherwise true only for the
            // television mode type.
            isNightMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }

        displayMetrics = getResources().getDisplayMetrics();
        preferences = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        // When the key is missing, theme is 3; onResume gives 1 and 2 their own colors and sends
        // every other value, 3 included, to home_progress.
        theme = preferences.getInt("tema", 3);

        applyLocale();

        adsAllowed = ((EzanVaktiApplication) getApplication()).hasGoogleServices;
        adsReady = ((EzanVaktiApplication) getApplication()).hasHuaweiServices;
        language = preferences.getInt("local", 1);

        // OBTAIN AN INSTANCE OF FIREBASE ANALYTICS
        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            String variantName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // Stays false if the package lookup fails, because the exception is caught after
            // firebaseAnalytics has already been assigned.
            isAppGallery = variantName.contains("AppGallery");
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        //LOG ACTIVITY
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            params.putString("value", getClass().getSimpleName());
            // The event name and its "value" parameter are both the simple class name, so each
            // created subclass logs under its own name, for example HolderActivity.
            mFirebaseAnalytics.logEvent(getClass().getSimpleName(), params);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Moving between activities calls the old activity's onPause before the new one's
        // onResume, so the shared flag is left true.
        paused = true;
        try{
            ((EzanVaktiApplication)getApplication()).visibleActivities = false;
        }catch (Exception ex){}
    }

    @Override
    public void onResume() {

        try{
            // Catching this lets the status bar color and the visibility flags still be set.
            super.onResume();
        }catch (IllegalStateException ex){}

        // Theme is read only in onCreate, so a changed preference reaches this activity only when
        // it is recreated.
        if(theme == 1){
            Masjid.setStatusBarColor(this, getResources().getColor(R.color.main_status_theme1));
        }else if(theme == 2){
            Masjid.setStatusBarColor(this, getResources().getColor(R.color.main_status_theme2));
        } else {
            Masjid.setStatusBarColor(this, getResources().getColor(R.color.home_progress));
        }

        paused = false;

        try{
            ((EzanVaktiApplication)getApplication()).visibleActivities = true;
        }catch (Exception ex){}
    }

    public void dismissProgress(){

        DialogManager.INSTANCE.dismissDialog();
    }

    /**
     * A fresh Configuration carries only the locale; it updates both the application resources and
     * this activity's resources, and also becomes the JVM default.
     */
    public void applyLocale(){

        Locale locale = LocaleHelper.getLocale(this);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getApplicationContext().getResources().updateConfiguration(config,
                this.getResources().getDisplayMetrics());
        this.getResources().updateConfiguration(config,
                this.getResources().getDisplayMetrics());
    }

    public void showDefaultDialog(){

        // Same call as showMessage, but with an empty message.
        DialogManager.INSTANCE.show(this, true, R.raw.progress_anim, "");
    }

    public void showMessage(String message){

        DialogManager.INSTANCE.show(this, true, R.raw.progress_anim, message);
    }
}
