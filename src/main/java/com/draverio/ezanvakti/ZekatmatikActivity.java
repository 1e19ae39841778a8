/*
 * Computes the zakat owed on holdings the user types in, valued at market prices. onCreate first
 * parses the price JSON cached in the KURLAR preferences so the labels fill at once. Then, when a
 * connection exists, it starts PriceFetchTask, whose onPostExecute replaces priceJson and runs
 * parsePriceJson and updatePriceLabels again. parsePriceJson fills the rate fields that both
 * updatePriceLabels and showCalculationDialog read. The calculate button runs
 * showCalculationDialog, and the clear button empties all thirteen inputs.
 */
package com.draverio.ezanvakti;

import app.prayer.ApiClient;
import app.prayer.NetworkUtil;

import ads.AdConsent;
import ads.BannerAd;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZekatmatikActivity extends BasePlusActivity {
	/**
	 * Rates and prices in TL per unit, filled by parsePriceJson. Each stays 0 until a parse
	 * reaches it, and a usdRate of 0 is what blocks the calculation.
	 */
	public double usdRate;
	public double eurRate;
	public double gramGoldPrice;
	public double cCoinPrice;
	public double yCoinPrice;
	public double yDoubledPrice;
	public double aCoinPrice;
	public double bCoinPrice;
	public double silverGramPrice;
	public BannerAd adView;
	public SharedPreferences prefs;
	/**
	 * The price list as a JSON array string, read first from the kurlar preference and then
	 * replaced by each fetched response.
	 */
	public String priceJson;
	public EditText eurInput;
	public EditText cCoinInput;
	public EditText yDoubleInput;
	public EditText bCoinInput;
	public EditText usdInput;
	public EditText gramGoldInput;
	public EditText yCoinInput;
	public EditText aCoinInput;
	public EditText cashTlInput;
	public EditText silverGramInput;
	public EditText cashTlSavingsInput;
	public EditText usdSavingsInput;
	public EditText eurSavingsInput;
	/**
	 * Parsed from the updateDate of the USD entry and shown in the result dialog as the date of
	 * the market data.
	 */
	public Date updateDate;

	private void destroyAdView() {
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissDialog(Dialog dialog, View view) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	private void onClearClick(View v) {
		clearInputs();
	}

	private void onCalculateClick(View v) {
		showCalculationDialog();
	}

	public final void showCalculationDialog() {
		// A zero USD rate means no price list has been parsed yet, so the calculation is refused
		// with a toast.
		if (usdRate == 0) {
			Toast.makeText(this, "Güncel kur bilgileri alınamadı.Lütfen internet bağlantınızı kontrol edip tekrar deneyin", Toast.LENGTH_SHORT).show();
		}

		else {
			double total = 0;
			// Each input is multiplied by its price, with cash in TL at rate 1; for example, 100
			// USD at a rate of 30 adds 3000 to the total.
			total = total + parseAmount(cashTlInput, 1);
			total = total + parseAmount(usdInput, usdRate);
			total = total + parseAmount(eurInput, eurRate);
			total = total + parseAmount(aCoinInput, aCoinPrice);
			total = total + parseAmount(cCoinInput, cCoinPrice);
			total = total + parseAmount(yCoinInput, yCoinPrice);
			total = total + parseAmount(yDoubleInput, yDoubledPrice);
			total = total + parseAmount(bCoinInput, bCoinPrice);
			total = total + parseAmount(gramGoldInput, gramGoldPrice);
			total = total + parseAmount(silverGramInput, silverGramPrice);

			double savings = 0;
			// The three inputs summed here are subtracted from the total below to give net.
			savings = savings + parseAmount(cashTlSavingsInput, 1);
			savings = savings + parseAmount(usdSavingsInput, usdRate);
			savings = savings + parseAmount(eurSavingsInput, eurRate);

			// Nisab
			double nisab = gramGoldPrice * 80.18;

			// The threshold above is 80.18 times the gram gold price; for example, 2000 per gram
			// gives 160360.
			double net = total - savings;

			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.zekat_dialog2);

			TextView altin = (TextView) dialog.findViewById(R.id.yDoublePrice);
			String zekat = "0 TL";
			// Only a net strictly above the threshold owes zakat, which is one fortieth of net.
			// For example, a net of 300000 gives 7500.00 TL, while a net equal to the threshold
			// stays 0 TL. When zakat is due, the dialog's yDoublePrice view is hidden.
			if (net > nisab) {
				zekat = String.format("%.2f", net / 40) + " TL";
				altin.setVisibility(View.GONE);
			}
			((TextView) dialog.findViewById(R.id.TextView3)).setText(": " + String.format("%.2f", total) + " TL");
			((TextView) dialog.findViewById(R.id.TextView7)).setText(": " + String.format("%.2f", savings) + " TL");
			((TextView) dialog.findViewById(R.id.TextView9)).setText(": " + String.format("%.2f", (net)) + " TL");
			((TextView) dialog.findViewById(R.id.TextView11)).setText(": " + String.format("%.2f", nisab) + " TL");
			((TextView) dialog.findViewById(R.id.zekat)).setText(zekat);
			((TextView) dialog.findViewById(R.id.marketprices)).setText("Bu hesaplama " + updateDate.toLocaleString() + " tarihli piyasa verileri kullanılarak yapılmıştır");
			((Button) dialog.findViewById(R.id.CancelButton)).setOnClickListener(view -> dismissDialog(dialog, view));
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Whole and decimal numbers parse, with either "." or "," as the decimal separator. Empty or
	 * unparsable text counts as 0. The result is value times rate, e.g. "4" at 2500 gives 10000.
	 */
	public final double parseAmount(TextView input, double rate) {
		double value;
		try {
			value = Double.parseDouble(input.getText().toString().replace(',', '.'));
		} catch (Exception e) {
			e.printStackTrace();
			value = 0;
		}
		return value * rate;
	}

	public final void parsePriceJson() {
		try {

			JSONArray priceArray = new JSONArray(priceJson);
			HashMap<String, Double> prices = new HashMap<>();

			for (int i = 0; i < priceArray.length(); i++) {
				JSONObject temp = priceArray.getJSONObject(i);
				// A tl price of 0 falls back to the usd field; for example, tl 0 with usd 35
				// stores 35. When an id repeats, the last entry wins.
				prices.put(temp.getString("id"), temp.getDouble("tl") == 0.0 ? temp.getDouble("usd") : temp.getDouble("tl"));
				if (temp.getString("id").equals("USD")) {
					// Only the USD entry sets updateDate, read in the device's default time zone.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					updateDate = formatter.parse(temp.getString("updateDate"));
				}
			}
			// requireNonNull throws when an id is missing, and the catch below skips the remaining
			// assignments. Fields after the missing one keep their previous values, and
			// yDoubledPrice is not recomputed.
			aCoinPrice = Objects.requireNonNull(prices.get("A"));
			silverGramPrice = Objects.requireNonNull(prices.get("AG_T"));
			bCoinPrice = Objects.requireNonNull(prices.get("B"));
			cCoinPrice = Objects.requireNonNull(prices.get("C"));
			eurRate = Objects.requireNonNull(prices.get("EUR"));
			gramGoldPrice = Objects.requireNonNull(prices.get("GA"));
			usdRate = Objects.requireNonNull(prices.get("USD"));
			yCoinPrice = Objects.requireNonNull(prices.get("Y"));
			// The double-quarter price is twice the quarter (C) price, e.g. C at 4000 gives 8000.
			yDoubledPrice = cCoinPrice * 2;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches the list on a worker thread, then parses it and refreshes the labels on the main
	 * thread in onPostExecute.
	 */
	public class PriceFetchTask extends AsyncTask<String, Void, String> {
		@Override

		public void onPreExecute() {
		}

		@Override
		public String doInBackground(String... param) {
			// The fetched JSON replaces the cached JSON in memory in onPostExecute. If parsing
			// fails, the previous prices stay in effect.
			return ApiClient.requestSimple("content", "3.0", "menkul/list", ApiClient.httpGet, false);
		}

		@Override
		public void onProgressUpdate(Void... values) {
		}

		@Override
		public void onPostExecute(String result) {
			priceJson = result;
			parsePriceJson();
			updatePriceLabels();
		}
	}

	/**
	 * Updates the price labels in the UI with fetched market data.
	 * Displays USD, EUR, GOLD, and other asset prices.
	 */
	public final void updatePriceLabels() {
		// Writes into the activity layout, not the result dialog, even where the ids match the
		// dialog's. TextView3 is cleared rather than given a price, and any missing view stops the
		// remaining labels through the catch.
		try {
			((TextView) findViewById(R.id.TextView3)).setText("");
			((TextView) findViewById(R.id.TextView7)).setText(usdRate + " TL");
			((TextView) findViewById(R.id.TextView9)).setText(eurRate + " TL");
			((TextView) findViewById(R.id.TextView11)).setText(gramGoldPrice + " TL/Gram");
			((TextView) findViewById(R.id.zekat)).setText(cCoinPrice + " TL/Adet");
			((TextView) findViewById(R.id.marketprices)).setText(yCoinPrice + " TL/Adet");
			((TextView) findViewById(R.id.yDoublePrice)).setText(yDoubledPrice + " TL/Adet");
			((TextView) findViewById(R.id.aCoinPrice)).setText(aCoinPrice + " TL/Adet");
			((TextView) findViewById(R.id.bCoinPrice)).setText(bCoinPrice + " TL/Gram");
			((TextView) findViewById(R.id.silverPrice)).setText(silverGramPrice + " TL/Gram");
			((TextView) findViewById(R.id.usdPrice)).setText(usdRate + " TL");
			((TextView) findViewById(R.id.eurPrice)).setText(eurRate + " TL");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void clearInputs() {
		cashTlInput.setText("");
		usdInput.setText("");
		eurInput.setText("");
		cCoinInput.setText("");
		yCoinInput.setText("");
		yDoubleInput.setText("");
		gramGoldInput.setText("");
		aCoinInput.setText("");
		bCoinInput.setText("");
		silverGramInput.setText("");
		cashTlSavingsInput.setText("");
		usdSavingsInput.setText("");
		eurSavingsInput.setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zekatlayout);
		prefs = getSharedPreferences("KURLAR", 0);
		priceJson = prefs.getString("kurlar", "");
		// init inputs
		cashTlInput = (EditText) findViewById(R.id.MesajText);
		eurInput = (EditText) findViewById(R.id.euro);
		cCoinInput = (EditText) findViewById(R.id.ceyreklik);
		yDoubleInput = (EditText) findViewById(R.id.iki_ceyreklik);
		bCoinInput = (EditText) findViewById(R.id.bilezik);
		usdInput = (EditText) findViewById(R.id.dolar);
		gramGoldInput = (EditText) findViewById(R.id.gram);
		yCoinInput = (EditText) findViewById(R.id.yarim);
		aCoinInput = (EditText) findViewById(R.id.tam);
		silverGramInput = (EditText) findViewById(R.id.gumusgram);
		cashTlSavingsInput = (EditText) findViewById(R.id.tlchanges);
		usdSavingsInput = (EditText) findViewById(R.id.dolarchanges);
		eurSavingsInput = (EditText) findViewById(R.id.europchanges);

		// With no cached list, parsing is skipped and every price stays 0 until the fetch
		// completes.
		if (!priceJson.equals("")) {
			parsePriceJson();
			updatePriceLabels();
		}
		// The fetch runs on the thread pool executor rather than the serial default of AsyncTask.
		// Without a connection, only a toast appears and any cached prices stay in effect.
		if (NetworkUtil.hasConnectionOrTv(this)) {
			new PriceFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			Toast.makeText(this, "Güncel kur bilgileri alınamadı.Lütfen internet bağlantınızı kontrol edip tekrar deneyin", Toast.LENGTH_SHORT).show();
		}
		((Button) findViewById(R.id.CancelButton)).setOnClickListener(this::onClearClick);
		((Button) findViewById(R.id.GonderButton)).setOnClickListener(this::onCalculateClick);
		String bannerUnitId = getString(R.string.banner_zekat);

		// Without ad consent, adView stays null, which both destroyAdView and onDestroy check.
		if (AdConsent.canShowAds(this)) {
			adView = new BannerAd(this, bannerUnitId, getString(R.string.banner_ad_type), BannerAd.defaultSize());
			LinearLayout layout = findViewById(R.id.adHolder);
			// The banner is attached only if the layout has an adHolder, but load is called either
			// way.
			if (layout != null) {
				layout.removeAllViews();
				layout.addView(adView.getView());
			}
			adView.load();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			destroyAdView();
		}
		super.onDestroy();
	}
}
