/*
 * Opens the support dialog on a bare activity, fills its message and email fields and presses
 * send. It then unwraps the chooser that was started and checks that the mail intent's body
 * carries the message, the stored language number, the active city and a reply-to line.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class SupportFragmentTest {

    @Test
    public void theSupportMailCarriesTheAppLanguageAndCity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("AYARLAR", 0);
        // commit writes synchronously, so the dialog opened next already reads language 3.
        prefs.edit().putInt("local", 3).commit();

        SupportFragment.showSupportDialog(activity, prefs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.MesajText)).setText("The evening alert rings five minutes late.");
        ((EditText) dialog.findViewById(R.id.EmailText)).setText("user@example.org");
        dialog.findViewById(R.id.GonderButton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the mail intent itself sits in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = mail.getData().getSchemeSpecificPart();
        assertTrue(body, body.contains("The evening alert rings five minutes late."));
        assertTrue(body, body.contains("\nLanguage: 3"));
        // The expected city comes from a fresh PrayerTimesManager, so the check holds whichever
        // city the store starts with.
        assertTrue(body, body.contains("\nCity: " + new app.prayer.PrayerTimesManager(activity).getActiveCity().cityName));
        assertTrue(body, body.contains("Reply-To: user@example.org"));
    }
}
