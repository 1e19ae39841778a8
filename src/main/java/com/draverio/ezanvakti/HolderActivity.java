/*
 * Hosts the app's screens in one fragment container. onCreate sends a first run to the wizard;
 * otherwise it sets up alarms, the background picture and its dim layer, shows the home fragment
 * chosen by "tema", then opens any screen named by the launch extras. Menu items open an activity
 * or push a fragment on the back stack under its screen code, and onBackPressed pops that stack
 * and reads the code of the new top entry to decide whether the banner shows. A listener on the
 * city preferences marks changes that onResume passes on to the CompletionListener. Picked sound
 * files are copied into the alarm sound folder, and location permission answers are broadcast
 * locally.
 */
package com.draverio.ezanvakti;

import app.cards.MenuAdapter;
import app.city.CalcParams;
import app.city.CityEntry;
import app.home2.HomeFragment;
import app.home2.HomeFragment2;
import app.home2.HomeFragment3;
import app.home2.HomeFragment4;
import app.home2.PrayerTimesFragment;
import app.prayer.AlarmScheduler;
import app.prayer.CityInfo2;
import app.prayer.CompletionListener;
import app.prayer.ConfigItem;
import app.prayer.MenuBuilder;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.UpdateChecker;

import ads.AdConsent;
import ads.BannerAd;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draverio.ezanvakti.activity.PermissionsActivity;
import com.draverio.ezanvakti.kuran.UpdateKuranService;
import com.draverio.ezanvakti.wizard.WizardActivity;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import prayer.MessageCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import playlist.PlaylistFragment;

/**
 * The main screen. It hosts the home fragment chosen by "tema" and every screen the menu opens,
 * returns to the previous screen on back and ends at home. On the first run it hands over to the
 * wizard.
 */
public class HolderActivity extends BasePlusActivity implements MainNavigator {

    /**
     * Request code for the sound picker; onActivityResult copies the picked file only for this
     * code.
     */
    public static final int REQUEST_SOUND_FILE = 529;

    public FragmentManager fragmentManager;
    /**
     * The shown fragment when it is a SettingsFragment, else null; Back and the order actions of
     * setupNavigation go through it.
     */
    public SettingsFragment currentFragment;
    public Fragment shownFragment;
    /**
     * 0 stands for the home screen; Back shows the banner when it returns to code 0.
     */
    public int currentCode = 0;
    public CompletionListener completionListener;
    /**
     * Set by cityWatcher and cleared in onResume, where the listener is told.
     */
    public boolean citiesChanged = false;
    public BannerAd bannerAd;
    public ImageView background;
    public View dimView;
    public View bannerView;

    /** The city whose calculation method is being changed, and the nearby city found for it. */
    public static class CityPair {
        public CityInfo2 origin;
        public CityInfo2 target;
    }

    /** The calculation methods of a city; the selected rule and the nearby city it comes from. */
    public static class CitySpinnerAdapter extends ArrayAdapter<CityEntry> {
        public CalcParams selectedCityId;
        public CityInfo2 cityInfo;

        public CitySpinnerAdapter(Context context, ArrayList<CityEntry> entries) {
            super(context, android.R.layout.simple_spinner_item, entries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the label with the nearby city's name; the drop-down rows
            // below show the plain method name.
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setText(label(position));
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            ((TextView) v).setText(getItem(position).name);
            return v;
        }

        public final String label(int position) {
            String label = getItem(position).name;
            // With a nearby city, method X and city Y read "X (Y)"; with no city, or a city
            // without a name, just "X".
            if (cityInfo != null && cityInfo.cityName != null) {
                label = label + " (" + cityInfo.cityName + ")";
            }
            return label;
        }
    }

    /** Any change of the saved cities (SEHIRLER) or of the active city (AYARLAR "aktifsehir"). */
    public final SharedPreferences.OnSharedPreferenceChangeListener cityWatcher = (sharedPreferences, key) -> {
        // The same listener watches two files: any key of SEHIRLER counts, because that file is
        // not preferences, but within preferences only "aktifsehir" does.
        if (sharedPreferences != preferences || "aktifsehir".equals(key)) {
            citiesChanged = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; the home screen is built again.
        super.onCreate(null);

        EzanVaktiApplication app = (EzanVaktiApplication) getApplication();
        // onResume sets this again and onDestroy clears it only if it still points here, so an
        // older holder going away does not clear a newer one.
        app.appState = this;

        // First run: the wizard sets up language and city, then opens this activity again.
        if (!preferences.getBoolean("localizedinit", false)) {
            // finish and return come before setContentView, so fragmentManager stays null and the
            // screen methods that check it do nothing.
            startActivity(new Intent(this, WizardActivity.class));
            finish();
            return;
        }

        // The city saved by the wizard (or changed while away) is taken up again, with its alarms and the
        // ongoing notification.
        attachActivity(this);
        // A failure to refresh the notification does not stop startup.
        try {
            app.notificationHelper.requestUpdate();
        } catch (Exception e) {}

        setContentView(R.layout.holder_activity);
        fragmentManager = getSupportFragmentManager();
        background = findViewById(R.id.holder_background);
        dimView = findViewById(R.id.holder_dim);
        bannerView = findViewById(R.id.holder_banner);

        getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(cityWatcher);
        // Both registrations are removed in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(cityWatcher);

        // Runs after setContentView because it works on the background view, which it skips while
        // null.
        refreshStyle();
        // v2alfa is in tenths, clamped by setOpacity: 7 gives alpha 0.7, and the default 0 leaves
        // the dim layer clear.
        setOpacity(preferences.getInt("v2alfa", 0));
        showHome();

        if (preferences.getBoolean("needpermissionscreen", false)) {
            // The flag is cleared before the permission screen starts, so it opens on one start
            // only.
            preferences.edit().putBoolean("needpermissionscreen", false).apply();
            startActivity(new Intent(this, PermissionsActivity.class).putExtra("first", true));
        }

        if (isAppGallery) {
            new UpdateChecker(this).checkForUpdate();
        }

        // The data that the duas, names and Quran screens read (prays, hisnul_muslim, quran...).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 startForegroundService obliges the service to call startForeground
            // shortly after it starts.
            startForegroundService(new Intent(this, UpdateKuranService.class));
        } else {
            startService(new Intent(this, UpdateKuranService.class));
        }

        // Extras are handled after home is in place, so the opened screen sits above it and Back
        // returns home.
        handleExtras(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see this intent instead of the launch one.
        setIntent(intent);
        // A plain start (the theme picker's) shows the home again, in the chosen theme.
        if (intent.getExtras() == null) {
            // A plain start rebuilds home with the current "tema"; an intent with extras opens its
            // screen on top of the current stack instead.
            showHome();
        }
        handleExtras(intent);
    }

    /**
     * "radio" (from the radio notification) opens the radio, "zikirsync" (from the dhikr sync)
     * the online dhikr list.
     */
    public final void handleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        // radio wins when both extras are set.
        if (intent.getBooleanExtra("radio", false)) {
            openOrder(46);
        } else if (intent.getBooleanExtra("zikirsync", false)) {
            openOrder(19);
        }
    }

    public final void openOrder(int order) {
        // The menu is built anew for each lookup; an order with no item does nothing.
        ConfigItem item = new MenuBuilder(this, "").findMenuItem(order);
        if (item != null) {
            setupNavigation(item, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((EzanVaktiApplication) getApplication()).appState = this;
        // Changes made while away are reported once here; the flag is cleared even when no
        // listener is set.
        if (citiesChanged) {
            citiesChanged = false;
            if (completionListener != null) {
                completionListener.onComplete();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Also runs after the wizard branch, where nothing was registered.
        getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(cityWatcher);
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(cityWatcher);
        }
        EzanVaktiApplication app = (EzanVaktiApplication) getApplication();
        if (app.appState == this) {
            app.appState = null;
        }
        super.onDestroy();
    }

    /** Called when the list of cities or the active city changed. */
    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    // ---- fragments ----

    /** The home fragment for "tema": 1..6, 3 when unset. */
    public Fragment createHomeFragment() {
        // Unset or unlisted values, 3 included, give HomeFragment; 5 and 6 share HomeFragment4,
        // which is given the value.
        switch (preferences.getInt("tema", 3)) {
            case 1:
                return new HomeFragment2();
            case 2:
                return new PrayerTimesFragment();
            case 4:
                return new HomeFragment3();
            case 5:
                return new HomeFragment4(5);
            case 6:
                return new HomeFragment4(6);
            default:
                return new HomeFragment();
        }
    }

    @Override
    public void showHome() {
        // Null before setContentView, e.g. on the wizard path.
        if (fragmentManager == null) {
            return;
        }
        // Pops the whole back stack, so home is the bottom screen with no entry above it.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment home = createHomeFragment();
        // commitNow puts home in place before setShown records it, and adds no back-stack entry.
        fragmentManager.beginTransaction().replace(R.id.holder_fragment, home, "home").commitNow();
        setShown(home, 0);
        showBanner();
    }

    /**
     * Shows a screen over the current one; back returns to it. code is the screen code of the menu
     * item, color its colour (status bar).
     */
    @Override
    public void replaceFragment(Fragment fragment, int code, int color) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        // The back-stack entry is named with the code so onBackPressed can read it back.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .replace(R.id.holder_fragment, fragment, String.valueOf(code))
                .addToBackStack(String.valueOf(code))
                .commit();
        // Runs the commit now, so the fragment is attached when setShown records it.
        fragmentManager.executePendingTransactions();
        setShown(fragment, code);
        // A colour of 0 leaves the status bar as it is.
        if (color != 0) {
            ui.Masjid.setStatusBarColor(this, color);
        }
        // The banner shows only on home; any pushed screen hides it.
        hideBanner();
    }

    public final void setShown(Fragment fragment, int code) {
        shownFragment = fragment;
        currentCode = code;
        // Fragments that are not SettingsFragment leave currentFragment null, which skips the Back
        // hook and the order actions.
        currentFragment = fragment instanceof SettingsFragment ? (SettingsFragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        // The shown screen may take Back itself first (it answers true when it did).
        if (currentFragment != null && currentFragment.isPlusVersion()) {
            // The shown screen took Back, so nothing is popped.
            return;
        }
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            // With no entries left after the pop, the code stays 0, meaning home.
            Fragment top = fragmentManager.findFragmentById(R.id.holder_fragment);
            int code = 0;
            if (fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    // Example: entries named 12 then 46; Back pops 46 and reads 12. A name that is
                    // not a number leaves code 0.
                    code = Integer.parseInt(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
                } catch (Exception ignored) {
                }
            }
            setShown(top, code);
            if (code == 0) {
                // Also shown on returning to a screen pushed with code 0, such as the menu from
                // selectTab.
                showBanner();
            }
            return;
        }
        // With an empty stack the default Back finishes the activity.
        super.onBackPressed();
    }

    @Override
    public Fragment getFragmentAt(int position) {
        ConfigItem item = new MenuBuilder(this, "").findMenuItem(position);
        // Only items whose class is a Fragment are made; other items, and items without a class,
        // give null.
        if (item == null || item.activityClass == null || !Fragment.class.isAssignableFrom(item.activityClass)) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; any failure is logged and gives null.
            return (Fragment) item.activityClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void selectTab(int position) {
        if (position == 0) {
            showHome();
        } else {
            // The menu is pushed with code 0 and colour 0, so the status bar is unchanged.
            replaceFragment(new MenuFragment(), 0, 0);
        }
    }

    @Override
    public void restoreState() {
        Fragment top = fragmentManager == null ? null : fragmentManager.findFragmentById(R.id.holder_fragment);
        // Home is built only when the container is empty.
        if (top == null) {
            showHome();
        }
    }

    @Override
    public void hideMenu() {
        if (shownFragment instanceof MenuFragment) {
            // Goes through onBackPressed, so the shown code and the banner are updated as on a
            // Back press.
            onBackPressed();
        }
    }

    @Override
    public void clearBackStack() {
        if (fragmentManager != null) {
            // Unlike showHome, whatever fragment sat under the first entry stays, no banner is
            // shown, and the code becomes 0.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            setShown(fragmentManager.findFragmentById(R.id.holder_fragment), 0);
        }
    }

    // ---- menu ----

    /**
     * Opens a menu item: its activity, or its fragment with the item's screen code (iconRes) and
     * colour (level); items without a class run the home screen's action for their order.
     */
    @Override
    public void setupNavigation(ConfigItem item, MenuAdapter menuAdapter) {
        if (item == null) {
            showHome();
            return;
        }
        Class<?> target = item.activityClass;
        // Activities are started without touching the back stack.
        if (target != null && Activity.class.isAssignableFrom(target)) {
            startActivity(new Intent(this, target));
            return;
        }
        if (target != null && Fragment.class.isAssignableFrom(target)) {
            try {
                // iconRes serves as the screen code and level as the status bar colour.
                replaceFragment((Fragment) target.newInstance(), item.iconRes, item.level);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        SettingsFragment helper = currentFragment;
        // The check comes before the switch, so every order below, 30 and 55 included, needs an
        // added current screen.
        if (helper == null || !helper.isAdded()) {
            return;
        }
        switch (item.order) {
            case 0:
                helper.showFastingNotice(menuAdapter);
                break;
            case 30:
                startActivity(new Intent(this, VaktindeKilActivity.class));
                break;
            case 45:
                helper.showOzelGunDialog(menuAdapter);
                break;
            case 55:
                replaceFragment(new PlaylistFragment(), item.iconRes, item.level);
                break;
            case 29:
                helper.showOptionsDialog();
                break;
            case 50:
                helper.launchAgenda();
                break;
            default:
                break;
        }
    }

    // ---- alarms, banner, background ----

    @Override
    public void attachActivity(Activity activity) {
        ((EzanVaktiApplication) getApplication()).setPrayerTimes(new PrayerTimesManager(activity));
        // The app's PrayerTimesManager is replaced before the alarms are refreshed.
        new AlarmScheduler().refreshAlarms(activity, false);
    }

    /** The holder keeps no location updates of its own. */
    @Override
    public void release() {
    }

    @Override
    public void showBanner() {
        // Nothing happens without ad consent or without the banner container.
        if (bannerView == null || !AdConsent.canShowAds(this)) {
            return;
        }
        try {
            // The ad is made and loaded once; later calls only show the container again.
            if (bannerAd == null) {
                bannerAd = new BannerAd(this, getString(R.string.home_banner_ad_id), "holder", BannerAd.defaultSize());
                ((ViewGroup) bannerView).addView(bannerAd.getView());
                bannerAd.load();
            }
            bannerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // A failure leaves the banner as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /** "v2isgray": the background picture in gray. */
    @Override
    public void refreshStyle() {
        if (background == null) {
            return;
        }
        if (preferences.getBoolean("v2isgray", false)) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the picture gray.
            matrix.setSaturation(0);
            background.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            background.clearColorFilter();
        }
        // The picture is reloaded on every style change, so a new mm.mobilex is picked up.
        reloadWallpaper();
    }

    @Override
    public void setOpacity(int opacity) {
        if (dimView != null) {
            // Clamped to 0..10 and then scaled to 0..1: 15 gives 1.0 and -3 gives 0.
            dimView.setAlpha(Math.max(0, Math.min(10, opacity)) / 10f);
        }
    }

    @Override
    public void resetBackground() {
        if (background != null) {
            background.setImageDrawable(null);
            background.setVisibility(View.GONE);
        }
    }

    /** The picture chosen as background, files/mm/mm.mobilex. */
    @Override
    public void reloadWallpaper() {
        if (background == null) {
            return;
        }
        File file = new File(getFilesDir() + "/mm/mm.mobilex");
        // A missing file, or one that does not decode, hides the background.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            resetBackground();
            return;
        }
        background.setImageBitmap(bitmap);
        background.setVisibility(View.VISIBLE);
    }

    // ---- results ----

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sound is copied only when the pick succeeded with a Uri; for the location request code
        // the permission is checked again, as the user may come back from the settings page
        // without a result.
        if (requestCode == REQUEST_SOUND_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            copySoundFile(data.getData());
        } else if (requestCode == MessageCodes.LOCATION_PERMISSION_REQUEST) {
            // Back from the app's settings page, where the location permission may have been given.
            sendPermissionResult(requestCode,
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** Copies a picked sound into the alarm sound folder that the sound picker lists. */
    public final void copySoundFile(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return;
        }
        // getName keeps only the part after the last slash.
        name = new File(name).getName();
        if (!name.contains(".")) {
            // A name without a dot gets .mp3: a last segment 123 becomes 123.mp3.
            name = name + ".mp3";
        }
        File dir = new File(getFilesDir() + "/uyarisesleri/");
        // Creates the folder when missing; a file already there with the same name is overwritten.
        dir.mkdirs();
        // try-with-resources closes both streams; a null stream from the resolver or a read or
        // write error is caught and logged.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location permission asked by the home screens (codes 1 and 2): the answer goes to their
     * receivers as a local broadcast with the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two home-screen request codes are handled.
        if (requestCode != 1 && requestCode != 2) {
            return;
        }
        // Granted only when there is at least one result and every result is a grant; an empty
        // array, as on a cancelled request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        sendPermissionResult(requestCode, granted);
    }

    public final void sendPermissionResult(int requestCode, boolean granted) {
        // The answer is carried in the action; receivers read the request code from the "code"
        // extra.
        Intent intent = new Intent(granted
                ? "com.draverio.ezanvakti.permission_granted"
                : "com.draverio.ezanvakti.permission_not_granted");
        intent.putExtra("code", requestCode);
        // A local broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
