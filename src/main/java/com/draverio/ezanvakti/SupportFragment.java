/*
 * Shows the support screen: links to web pages, an in-app news page, a program list, the version
 * label and a way to write to support. A tap on the support row goes through showSupportOptions.
 * That method either offers a local support.html page first or goes straight to showSupportDialog.
 * The dialog's send button runs sendSupportEmail, which appends device and prayer-time settings to
 * the user's text and hands a mailto intent to a chooser. onCreateView must run before
 * onActivityCreated, because the latter looks up every row in rootView and sets prefs8, local and
 * supportFile, which the click handlers read later.
 */
package com.draverio.ezanvakti;

import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.ui.EzanButton;

import java.io.File;
import java.util.Date;

public class SupportFragment extends SettingsFragment {
	/**
	 * Set in onActivityCreated and passed to showSupportDialog; the mail body reads the local and
	 * fsmid keys from it.
	 */
	public SharedPreferences prefs8;
	/**
	 * Value of the local preference, default 1. When it is 1, the privacy and terms links open
	 * their first address; any other value opens the second.
	 */
	public int local;
	/**
	 * Points to support.html in the app's files directory. Whether that file exists decides both
	 * the support flow and whether the support file row is shown.
	 */
	public File supportFile;
	public View rootView;

	/**
	 * Static, so it needs only a context and preferences. It builds a titleless, cancelable dialog
	 * and binds the cancel button to dismissDialog3 and the send button to sendSupportEmail. An
	 * exception from show is swallowed, so the dialog may not appear.
	 */
	public static void showSupportDialog(Context context, SharedPreferences prefs) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.serverdialog);
		dialog.setCancelable(true);

		EzanButton gonder = (EzanButton) dialog.findViewById(R.id.GonderButton);
		EzanButton vazgec = (EzanButton) dialog.findViewById(R.id.CancelButton);

		vazgec.setOnClickListener(view -> dismissDialog3(dialog, view));
		gonder.setOnClickListener(view -> sendSupportEmail(dialog, context, prefs, view));
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	public static void dismissDialog3(Dialog dialog, View view) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	public static void sendSupportEmail(Dialog dialog, Context context, SharedPreferences prefs, View view) {
		EditText mesajText = (EditText) dialog.findViewById(R.id.MesajText);
		EditText email = (EditText) dialog.findViewById(R.id.EmailText);
		String mesaj = mesajText.getText().toString();
		// Text shorter than 20 characters only shows a toast and keeps the dialog open; for
		// example, 19 characters are refused and 20 are accepted.
		if (mesaj.length() < 20)
			Toast.makeText(context, context.getString(R.string.msg_user_message_required), Toast.LENGTH_SHORT).show();
		else {
			mesaj += "\n\n\n";
			String lang = "";
			try {
				// If this throws, lang stays empty and the subject carries no language code.
				lang = context.getResources().getConfiguration().locale.getLanguage();
			} catch (Exception ee) {

			}
			String version = "";
			try {
				PackageInfo pinfo;
				pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = " Version: " + pinfo.versionName + "(" + pinfo.versionCode + ")";
			} catch (PackageManager.NameNotFoundException e) {
				version = "Bilgi Yok";
				e.printStackTrace();
			}
			mesaj += "\nVersion: " + version;
			mesaj += "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL;
			mesaj += "\n";
			mesaj += "OS Version: " + Build.VERSION.RELEASE;
			// Sends the stored local number here, while the language code in lang goes only into
			// the subject.
			mesaj += "\nLanguage: " + prefs.getInt("local", 1);
			// A new manager is built for each send. The active city, correction parameters, method
			// id, juristic code and city index all come from it.
			PrayerTimesManager ptm = new PrayerTimesManager(context);
			mesaj += "\nCity: " + ptm.getActiveCity().cityName;
			mesaj += "\nCorrections: " + ( ptm.getCalcParamsString());
			mesaj += "\nCalculationMethod: " + ptm.getCityMethodId();
			mesaj += "\nConvention: " + ptm.getJuristicCode();
			mesaj += "\nActiveCityIndex: " + ptm.getActiveCityIndex();
			mesaj += "\nFCM: " + prefs.getString("fsmid", "");
			mesaj += "\nReply-To: " + email.getText().toString();
			// Uri.encode escapes the body, so newlines and characters such as & or = in the user's
			// text stay inside the body parameter; the subject is inserted as is.
			Uri uri = Uri.parse("mailto:info@vendor.example?subject=Android Ezan Vakti Destek Talebi " + lang + "&body=" + Uri.encode(mesaj));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			try {
				// With no app to handle the intent, the ActivityNotFoundException is swallowed,
				// yet the toast still shows and the dialog is still dismissed below.
				context.startActivity(Intent.createChooser(intent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
			}
			try {
				Toast.makeText(context, "Sending", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void onSupportSiteClick(View view) {
		openSupportSite();
	}

	public final void showSupportOptions() {
		// When the file exists, a non-cancelable alert makes the user choose between reading it
		// and asking a question; without the file, the support dialog opens directly. The texts
		// are Turkish when the inherited localeId is 1 and English otherwise.
		if (supportFile.exists()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getHostActivity());
			alert.setMessage(localeId == 1 ?
					"Uyarılarla ilgili sorun yaşıyorsanız mesaj yazmadan önce yapılması gereken ayar ve izinleri kontrol edin." :
					"If you are having problems with alerts, check the required settings and permissions before writing a message.")
					.setCancelable(false)
					.setNeutralButton(localeId == 1 ? "Bilgi al" : "Get Info", (dialog, id) -> onGetInfo(dialog, id))
					.setPositiveButton(localeId == 1 ? "Soru sor" : "Ask question", (dialog, id) -> onAskQuestion(dialog, id));
			alert.create().show();
		} else
			showSupportDialog(getHostActivity(), prefs8);
	}

	public final void onAskQuestion(DialogInterface dlg, int id) {
		showSupportDialog(getHostActivity(), prefs8);
		dlg.dismiss();
	}

	public final void onGetInfo(DialogInterface dlg, int id) {
		Intent webIntent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		String path = supportFile.getAbsolutePath();
		webIntent.putExtra("path", path);
		startActivity(webIntent);
		dlg.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// Prefers the application's preferences object. Any exception, such as a failed cast
			// of the application, falls back to the AYARLAR preference file.
			prefs8 = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
		} catch (Exception e) {
			prefs8 = getHostActivity().getSharedPreferences("AYARLAR", 0);
		}
		supportFile = new File(getHostActivity().getFilesDir() + "/support.html");

		local = prefs8.getInt("local", 1);

		LinearLayout supportSite = (LinearLayout) rootView.findViewById(R.id.SupportSiteLayout);
		supportSite.setOnClickListener(view -> onSupportSiteClick(view));

		LinearLayout support = (LinearLayout) rootView.findViewById(R.id.SupportLayout);
		support.setOnClickListener(view -> onSupportOptionsClick(view));

		LinearLayout news = (LinearLayout) rootView.findViewById(R.id.NewsLayout);
		news.setOnClickListener(view -> onNewsClick(view));

		LinearLayout apps = (LinearLayout) rootView.findViewById(R.id.MyApplicationsLayout);
		apps.setOnClickListener(view -> onProgramSupportClick(view));

		LinearLayout store = (LinearLayout) rootView.findViewById(R.id.MyStoreLayout);
		// The store row is hidden but still gets a listener, so making it visible again is enough
		// for it to work.
		store.setVisibility(View.GONE);
		store.setOnClickListener(view -> onStoreClick(view));

		TextView versionView = (TextView) rootView.findViewById(R.id.TextView3);
		String version;
		try {
			// Falls back to the text Bilgi Yok when the package is not found.
			version = " Version: " + getHostActivity().getPackageManager().getPackageInfo(getHostActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "Bilgi Yok";
			e.printStackTrace();
		}
		versionView.setText(version);

		TextView privacyPolicyView = (TextView) rootView.findViewById(R.id.PrivacyPolicyText);
		privacyPolicyView.setOnClickListener(view -> onPrivacyClick(view));

		TextView termsOfUse = (TextView) rootView.findViewById(R.id.TermsOfUseText);
		termsOfUse.setOnClickListener(view -> onTermsClick(view));

		LinearLayout supportFileBtn = (LinearLayout) rootView.findViewById(R.id.SupportFileLayout);
		// Checked only once here, so a support file written later shows its row only after the
		// view is created again.
		if (supportFile.exists())
			supportFileBtn.setOnClickListener(view -> onSupportFileClick(view));
		else supportFileBtn.setVisibility(View.GONE);

		TextView copyright = (TextView) rootView.findViewById(R.id.CopyrightText);

		// Date.getYear counts from 1900, so adding 1900 gives the current calendar year for the
		// end of the range.
		copyright.setText("© " + 2011 + " - " + (new Date().getYear() + 1900) + " Vendor");
		copyright.setOnClickListener(view -> onFullscreenClick(view));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.support_layout, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public final void onSupportOptionsClick(View view) {
		showSupportOptions();
	}

	public final void onNewsClick(View view) {
		Intent webIntent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		// Unlike onSupportFileClick and onGetInfo, which pass a local file path, this passes a web
		// address and also sets external to true.
		webIntent.putExtra("path", "https://www.vendor.example/#haber");
		webIntent.putExtra("external", true);
		startActivity(webIntent);
	}

	public final void onProgramSupportClick(View view) {
		startActivity(new Intent(getHostActivity(), ProgramDestekActivity.class));
	}

	public final void onStoreClick(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
	}

	public final void onPrivacyClick(View view) {
		if (local == 1)
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/uygulama-gizlilik-politikasi/")));
		else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/en/privacy-policy/")));
	}

	public final void onTermsClick(View view) {
		if (local == 1)
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/kullanim-sartlari/")));
		else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/en/term-of-use/")));
	}

	public final void onSupportFileClick(View view) {
		Intent webIntent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		String path = supportFile.getAbsolutePath();
		webIntent.putExtra("path", path);
		startActivity(webIntent);
	}

	public final void onFullscreenClick(View view) {
		getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public final void openSupportSite() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://support.vendor.example/")));
	}

}
