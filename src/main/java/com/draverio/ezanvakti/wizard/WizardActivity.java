/*
 * Hosts the setup wizard as a sequence of SettingsFragment steps, shown one at a time in
 * R.id.fragment through showFragment, which also records the visible step in currentFragment.
 * onCreate picks the first step from the intent extras. onBackPressed lets the current step
 * respond before popping or finishing, and onRequestPermissionsResult either starts location
 * updates on the setup step or falls back to the search step. A step must be shown through
 * showFragment for these checks to see it.
 */
package com.draverio.ezanvakti.wizard;

import app.prayer.SettingsFragment;

import app.setup.LocationSearchFragment;
import app.setup.LocationSetupFragment;
import app.setup.WelcomeFragment;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draverio.ezanvaktiproplus.BasePlusActivity;
import com.draverio.ezanvaktiproplus.R;

public class WizardActivity extends BasePlusActivity {

    public FragmentManager fragmentManager;
    public SettingsFragment currentFragment;

    public boolean editMode;
    public int activeCity = 0;

    /**
     * currentFragment changes only once commit() has run, so when commit() throws
     * IllegalStateException, which is only printed, it still names the step on screen.
     */
    public void showFragment(SettingsFragment fragment) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        transaction.replace(R.id.fragment, fragment, fragment.getTag());
        try {
            transaction.commit();
            currentFragment = fragment;
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        transaction.addToBackStack(fragment.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // the current step may consume the back press itself
        if (currentFragment != null && currentFragment.isPlusVersion()) {
            return;
        }
        // On the search step, back leaves the wizard instead of returning to earlier steps; on
        // other steps back pops only while more than one entry is stacked.
        if (currentFragment instanceof LocationSearchFragment) {
            this.finish();
        }
        else if (fragmentManager.getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        if (isNightMode) {
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        fragmentManager = getSupportFragmentManager();
        // editMode is true whenever the extra is present, whatever its value.
        editMode = getIntent().hasExtra("isedit");

        try {
            // Without the extra, activeCity becomes 1, not the field's initial 0.
            activeCity = getIntent().getIntExtra("aktifsehir", 1);
        } catch (Exception e) {
        }

        setContentView(R.layout.wizard_activity);

        if (getIntent().hasExtra("aktifsehir")) {
            // show the setup fragment
            showFragment(new LocationSetupFragment());
        } else {
            showFragment(new WelcomeFragment());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        paused = false;

        // For request 41, the first granted location permission, fine or coarse, ends the method,
        // so a denied fine permission followed by a granted coarse one still counts as granted;
        // location updates start only if the setup step is on screen.
        if (requestCode == 41) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                        || permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (currentFragment != null && currentFragment instanceof LocationSetupFragment) {
                            ((LocationSetupFragment) currentFragment).requestLocationUpdates();
                        }
                        return;
                    }
                }
            }
        }

        // Reached for any other request code, or when no location permission was granted; after
        // the toast, the wizard switches to the search step.
        try {
            Toast.makeText(this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // show the location search fragment
        showFragment(new LocationSearchFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the welcome step's onResume again on each activity resume; other steps get only
        // their own lifecycle callbacks.
        if (currentFragment != null && currentFragment instanceof WelcomeFragment) {
            currentFragment.onResume();
        }
    }
}
