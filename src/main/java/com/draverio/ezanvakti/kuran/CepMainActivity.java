/*
 * Hosts the Quran reader screen: it builds a toolbar with a navigation drawer, places a
 * ReaderFragment into reader_container and starts UpdateKuranService. Menu, key, permission and
 * playback events are passed on to that fragment through the controller field. A QURAN_READY local
 * broadcast, the onComplete callback, reloadAll and reloadReader all restart the activity with its
 * own intent, so a fresh fragment is built each time.
 */
package com.draverio.ezanvakti.kuran;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draverio.ezanvakti.R;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.reader.ReaderFragment;
import app.reader.PlaybackCallback;

public class CepMainActivity extends BasePlusActivity implements PlaybackCallback {

    public Toolbar toolbar;
    public ReaderFragment controller;

    /**
     * Holds 1 or 2 from detectNightMode, read once at creation, so a night-mode change is seen
     * only when the activity is recreated, for example through onComplete.
     */
    public int currentTheme;
    public DrawerLayout drawerLayout;

    public ListView drawerList;
    public Dialog firstDialog;
    public Dialog secondDialog;
    // the reader's dialogs, one slot each: dialog for the picker and verse options, menuDialog for panels
    public Dialog dialog;
    public Dialog menuDialog;
    public Dialog pageDialog;
    public Dialog noteDialog;
    public Dialog infoDialog;
    public Dialog loadingDialog;
    public View menuHeader;
    public ListView menuList;
    public View contentView;
    public View activityLayout;
    public View rootView;

    /**
     * Chooses which menu resource onCreateOptionsMenu inflates; a change shows after
     * invalidateOptionsMenu, as the drawer callbacks call it.
     */
    public boolean useAlternateMenu = false;

    public void closeDrawer() {
        drawerLayout.closeDrawer(8388611);
        drawerList.clearFocus();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(8388611);
    }

    public void openDrawer() {
        // Collapse the expanded bottom panel before opening the drawer
        if (controller.bottomSheet.getState() == 3) {
            controller.bottomSheet.setState(4);
        }
        drawerLayout.openDrawer(8388611);
        drawerList.requestFocus();
    }

    public void reloadContent() {
        // Any exception from reloadData is swallowed, so callers carry on even when the reader
        // cannot reload.
        try {
            controller.reloadData();
        } catch (Exception e) {
        }
    }

    public void setupDrawerToggle() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening or closing the drawer invalidates the options menu so onCreateOptionsMenu runs
        // again, and syncState keeps the toolbar's drawer indicator in step with the drawer.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                CepMainActivity.this.invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                CepMainActivity.this.invalidateOptionsMenu();
                syncState();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Brings the indicator in line with the drawer's current state once the listener is
        // attached.
        drawerToggle.syncState();
    }

    public int detectNightMode() {
        // For example, uiMode 0x21 masks to 0x20 (night yes) and gives 2, while 0x11 masks to 0x10
        // and gives 1.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Returns 2 only when the masked value is UI_MODE_NIGHT_YES. Any other value, including
        // 0, returns 1.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_NO || currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
            return 1;
        }
        return 2;
    }

    public void refreshPage() {
        controller.refreshPages();
    }

    public void bookMarkClick(View view) {
        controller.toggleBookmark();
    }

    @Override
    public void onPlay() {
        controller.reloadData();
    }

    @Override
    public void onComplete() {
        // Restart this activity without transition animations
        Intent intent = getIntent();
        // Transitions are switched off both before finish and before startActivity, so neither the
        // exit nor the restart animates; reusing getIntent carries the original extras into the
        // new instance.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void onError() {
        // A playback error reloads the fragment's settings instead of restarting the activity.
        controller.loadSettingsAndSetup();
    }

    @Override
    public void onBackPressed() {
        // Each back press does one thing: collapse an expanded bottom panel first, else close the
        // drawer, else fall to default handling.
        if (controller.bottomSheet.getState() == 3) {
            controller.bottomSheet.setState(4);
        } else if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Prevent screenshots of this window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.currentTheme = detectNightMode();
        // requestWindowFeature must run before any content is added, so it comes before
        // setContentView; the window flag and theme value are also set before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_cep_main);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        // menuList and activityLayout alias the drawer list and drawer layout rather than separate
        // views.
        menuList = drawerList;
        menuHeader = findViewById(R.id.menu_header);
        activityLayout = drawerLayout;
        contentView = findViewById(R.id.reader_container);
        // Called only after toolbar and drawerLayout are found, because it dereferences both.
        setupDrawerToggle();
        // Opening the Quran fetches or updates its databases (quran.db3, translations); AyahFinderActivity relies on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the service is started with startForegroundService, which requires it to
            // call startForeground soon after it starts.
            startForegroundService(new Intent(this, UpdateKuranService.class));
        } else {
            startService(new Intent(this, UpdateKuranService.class));
        }
        // The reader starts over on the Quran database once UpdateKuranService has put it in place.
        LocalBroadcastManager.getInstance(this).registerReceiver(databaseReceiver, new IntentFilter(UpdateKuranService.QURAN_READY));
        // The reader reads the launch extras (page, verse, range, memorisation) from this activity's intent.
        controller = new ReaderFragment();
        // commit is asynchronous, so the fragment and its views exist only once the transaction
        // runs, not when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.reader_container, controller).commit();
    }

    /**
     * Created with the instance, so it exists before onCreate registers it; every QURAN_READY
     * broadcast it gets restarts the activity.
     */
    public final BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onComplete();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so a finished instance stops receiving before
        // its restarted copy registers its own receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(databaseReceiver);
        super.onDestroy();
    }

    /** Hides the soft keyboard of whatever view has the focus. */
    public void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.useAlternateMenu) {
            getMenuInflater().inflate(R.menu.menu_reader_alternate, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_reader, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        // Media keys are forwarded to the player as local broadcasts
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.MEDIA_STOP"));
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.MEDIA_PLAY_PAUSE"));
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.MEDIA_PLAY"));
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.MEDIA_PAUSE"));
            }
            // All four media keys are consumed here and never reach the reader or super.
            return true;
        }
        ReaderFragment readerFragment = this.controller;
        // Before a reader exists, keys go straight to default handling.
        if (readerFragment == null) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // The reader sees the key first; short-circuit evaluation calls super only if the reader
        // declines, and false is returned only when both decline.
        if (!readerFragment.onKeyNavigation(keyCode) && !super.onKeyDown(keyCode, keyEvent)) {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onLowMemory() {
        // Only asks the runtime to collect garbage; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button toggles the drawer open or closed.
        if (menuItem.getItemId() == android.R.id.home) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
        } else if (menuItem.getItemId() == R.id.menu_language) {
            if (this.useAlternateMenu) {
                this.controller.showMealList();
            } else {
                this.controller.showMealList();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pages are refreshed after any permission result, while images are downloaded only when
        // request 7 comes back with exactly one granted permission.
        if (this.controller != null) {
            this.controller.refreshPages();
            if (requestCode == 7 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.controller.downloadImages();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /** The reader's lists changed: redraw them. */
    public void notifyChanged() {
        controller.refreshAdapter();
    }

    public void refresh() {
        controller.refreshPages();
    }

    /** Settings that change the whole reader (night mode, data moved): start it again. */
    public void reloadAll() {
        onComplete();
    }

    /**
     * Same restart as reloadAll and the QURAN_READY receiver.
     */
    public void reloadReader() {
        onComplete();
    }
}
