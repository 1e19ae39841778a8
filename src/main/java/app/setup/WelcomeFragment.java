/*
 * First wizard screen: fades in the welcome texts and shows the current language with a control
 * that opens the language dialog. It also requires an accept checkbox, whose label holds clickable
 * links to the terms and privacy pages. onResume resolves the language: if none is stored it picks
 * the one matching the system locale, saves it and applies it, then refreshes all texts through
 * updateTexts. The next button checks the box, stores the installed versionCode, loads
 * notifications, hands the language to WizardActivity and shows LocationSetupFragment. The state
 * prefs, localeId and isCarMode comes from SettingsFragment.
 */
package app.setup;

import app.prayer.LanguageItem;
import app.prayer.LocaleHelper;
import app.prayer.SettingsFragment;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HtmlKitapOkuyanActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriDataManager;
import com.draverio.ezanvakti.wizard.WizardActivity;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;
import java.util.Locale;

public class WelcomeFragment extends SettingsFragment {

    public View rootView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView descriptionText;
    public TextView languageText;
    public AppCompatCheckBox accept;
    public Button next;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.welcome_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Written every time this screen's activity is created.
        prefs.edit().putBoolean("needpermissionscreen", true).apply();

        // Car mode hides this view, and updateTexts then skips the link spans.
        if (isCarMode) {
            rootView.findViewById(R.id.next_title).setVisibility(View.GONE);
        }

        titleText = (TextView) rootView.findViewById(R.id.title1);
        subtitleText = (TextView) rootView.findViewById(R.id.title2);
        descriptionText = (TextView) rootView.findViewById(R.id.desc);
        languageText = (TextView) rootView.findViewById(R.id.language);
        accept = (AppCompatCheckBox) rootView.findViewById(R.id.accept);
        // The view with id skip opens the language dialog rather than skipping the screen.
        rootView.findViewById(R.id.skip).setOnClickListener( v -> openLanguageDialog(v));

        next = (Button) rootView.findViewById(R.id.next);

        // Chained fades: titleText 500 ms, then subtitleText 1000 ms, then descriptionText 500 ms. Each next fade
        // starts only when the previous one ends, so a cancel stops the chain.
        titleText.animate().alpha(1.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleText.setVisibility(View.VISIBLE);

                subtitleText.animate().alpha(1.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        subtitleText.setVisibility(View.VISIBLE);

                        descriptionText.animate().alpha(1.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                descriptionText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

        // Called here and again in onResume, because a language change needs the strings reloaded.
        updateTexts();

        next.setOnClickListener((view) -> confirmAndContinue(view));
    }

    /**
     * Reloads all labels from resources in the current locale. Outside car mode it also turns the
     * terms and privacy phrases of the accept label into links.
     */
    public final void updateTexts() {
        titleText.setText(getString(R.string.welcome));
        subtitleText.setText(getString(R.string.next_title));
        descriptionText.setText(getString(R.string.wiz_desc2));
        next.setText(getString(R.string.next));
        accept.setText(getString(R.string.wiz_read_only));

        if (!isCarMode) {
            String acceptText = accept.getText().toString();
            SpannableStringBuilder acceptSpans = new SpannableStringBuilder(acceptText);

            ClickableSpan clickableTerms = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Language codes containing "tr" open the Turkish page; any other language
                    // opens the English one.
                    Locale deviceLocale = getResources().getConfiguration().locale;

                    Intent myIntent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    String asset = "terms_tr.html";

                    if (!deviceLocale.getLanguage().contains("tr")) {
                        asset = "terms_en.html";
                    }


                    myIntent.putExtra("path", "/android_asset/" + asset);
                    startActivity(myIntent);
                }
            };

            ClickableSpan clickablePrivacy = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Locale deviceLocale = getResources().getConfiguration().locale;

                    Intent myIntent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    String asset = "tr.html";

                    if (!deviceLocale.getLanguage().contains("tr")) {
                        asset = "en.html";
                    }

                    myIntent.putExtra("path", "/android_asset/" + asset);
                    startActivity(myIntent);
                }
            };

            // A label containing "gizlilik" is treated as Turkish, otherwise as English. The
            // lengths 19, 21, 12 and 14 are the character counts of the matched phrases, so the
            // label resource must contain those exact phrases for indexOf to find a valid range.
            if (acceptText.contains("gizlilik")) {
                acceptSpans.setSpan(clickableTerms, acceptText.indexOf("kullanım şartlarını"), acceptText.indexOf("kullanım şartlarını") + 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                acceptSpans.setSpan(clickablePrivacy, acceptText.indexOf("gizlilik sözleşmesini"), acceptText.indexOf("gizlilik sözleşmesini") + 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                acceptSpans.setSpan(clickableTerms, acceptText.indexOf("Terms of Use"), acceptText.indexOf("Terms of Use") + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                acceptSpans.setSpan(clickablePrivacy, acceptText.indexOf("Privacy Policy"), acceptText.indexOf("Privacy Policy") + 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            accept.setText(acceptSpans);
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            accept.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored value below 1 means no language has been chosen yet.
        localeId = prefs.getInt("local", 0);
        ArrayList<LanguageItem> languages = LocaleHelper.buildLanguageList(getHostActivity());
        LanguageItem selItem = null;

        if (localeId < 1) {
            // no language chosen yet: pick the one matching the system locale
            for (LanguageItem item: languages) {
                // Matches when the system language code contains the item's locale code; the first
                // match wins.
                if (Resources.getSystem().getConfiguration().locale.getLanguage().contains(item.getLocaleCode())) {
                    selItem = item;
                    break;
                }
            }

            if (selItem == null) {
                // With no match, the second entry of the language list is the default.
                selItem = languages.get(1);
            }
            prefs.edit().putInt("local", selItem.getLanguageId()).apply();

            ((BasePlusActivity) getHostActivity()).applyLocale();
        } else {
            selItem = null;

            // There is no break, so if several items share the id, the last one wins.
            for (LanguageItem item: languages) {
                if (item.getLanguageId() == localeId) {
                    selItem = item;
                }
            }
        }
        // A stored id missing from the list also falls back to the second entry.
        if (selItem == null) {
            selItem = languages.get(1);
        }
        languageText.setText(selItem.getName());

        updateTexts();


        // Hijri data starts loading in the background; the callback argument is null.
        HijriDataManager.loadAsync(getHostActivity(), null);
    }

    private void openLanguageDialog(View view) {
        LocaleHelper.showLanguageDialog(getHostActivity(), false);
    }

    /**
     * Leaves the screen only when the checkbox is ticked; otherwise it shows an error on the box
     * and stays.
     */
    private void confirmAndContinue(View v) {

        if (!accept.isChecked()) {
            accept.setError("permission required");
        } else {
            try {
                // The installed versionCode is stored under "sonversion".
                int version = getHostActivity().getPackageManager().getPackageInfo(getHostActivity().getPackageName(), 0).versionCode;
                prefs.edit().putInt("sonversion", version).apply();
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is only logged; the remaining steps still run.
                e.printStackTrace();
            }

            ((EzanVaktiApplication) getHostActivity().getApplication()).loadNotifications();

            ((WizardActivity) getHostActivity()).language = prefs.getInt("local", 1);
            ((WizardActivity) getHostActivity()).showFragment(new LocationSetupFragment());
        }

    }


}
