/*
 * Settings screen for the vaktinde feature. A switch saved as "isvaktinde" shows or hides the
 * options panel. Two list dialogs pick values stored as "vaktindesiklik" (four entries built from
 * 10 to 40) and "vaktindefirst" (six entries from 10 to 60). Two checkable rows choose sound 0 or
 * 1, play it as a preview and pass the raw resource to VaktindeKilJob. Stored values for the lists
 * are 1-based, and redTicks subtracts one to index the label lists. Both dialogs share the
 * vaktindedial, adapter and dialogSecili fields, so only one dialog is expected to be open at a
 * time.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import ads.AdConsent;
import ads.BannerAd;

import com.draverio.ezanvakti.servisler.VaktindeKilJob;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;

public class VaktindeKilActivity extends BasePlusActivity {


	/**
	 * Comes from the application object when the cast and access work, otherwise from the
	 * "AYARLAR" preference file.
	 */
	public SharedPreferences prefs;

	/**
	 * Mirrors the switch and the "isvaktinde" preference; the switch listener updates both
	 * together.
	 */
	public boolean isvaktinde;

	/* Vaktinden kaç dk önce uyarı veya çalsın. */
	public int vaktindesiklik = 0;

	/* İkinci listede seçilen dakika değeri */
	public int vaktindefirst = 0;

	/* Kullanıcının seçtiği ezan sesi 0 veya 1 olsun */
	public int vaktindeses;

	/**
	 * Display labels for the two dialogs; a stored value n is shown as element n - 1.
	 */
	public ArrayList<String> vaktindesikliklar;
	public ArrayList<String> vaktindefirstlar;
	/**
	 * Preview player; any previous instance is stopped and released before a new one is created,
	 * and onDestroy releases the last one.
	 */
	public MediaPlayer mp;

	public TextView tv_vaktindesiklik;
	public TextView tv_vaktindefirst;

	/* Diyalog listesinde seçili satır */
	public int dialogSecili=0;

	/**
	 * Options panel; it is visible only while isvaktinde is true.
	 */
	public LinearLayout vaktindeopsiyonlarpaneli;
	public BannerAd adView;


	/**
	 * Creates the dialog before setting its message and button, and swallows exceptions from show
	 * and dismiss, so a failed dialog is silently skipped.
	 */
	public void showMessageDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(true);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.emin) , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				try {
					dialog.dismiss();
				}catch(final Exception ignored){}
			}});

		try {
			alertDialog.show();
		} catch (Exception ignored) {}
	}


	/**
	 * Cancel button of the first dialog: dismisses it without saving the highlighted row.
	 */
	public final void eminmisin(View v)
	{
		try {
			vaktindedial.dismiss();
		}
		catch (Exception e) {

		}
	}

	public final void eminmisinSeciliKapat(View v)
	{
		/* SEÇİLENİ KAYDET */
		try {

			// Adds one to the row position so the stored value is 1-based; for example, choosing
			// the third row (position 2) saves 3, which redTicks turns back into index 2.
			prefs.edit().putInt("vaktindesiklik", dialogSecili+1).apply();
			vaktindesiklik = dialogSecili +1;
		} catch (Exception e) {

		}

		// Refreshes the labels on screen whether or not the save above threw.
		vaktindeYaz();

		/* DİALOGU KAPAT */
		try {
			vaktindedial.dismiss();
		}
		catch (Exception e) {

		}
	}

	/**
	 * Cancel for the second dialog; it behaves the same as eminmisin.
	 */
	public final void eminmisin2(View v)
	{
		try {
			vaktindedial.dismiss();
		}
		catch (Exception e) {

		}
	}

	public final void eminmisinSeciliKapat2(View v)
	{
		/* SEÇİLENİ KAYDET */
		try {

			// Same 1-based rule as the first dialog, applied to "vaktindefirst"; for example,
			// position 5 saves 6, which is the "60" entry.
			prefs.edit().putInt("vaktindefirst", dialogSecili+1).apply();
			vaktindefirst = dialogSecili +1;
		} catch (Exception e) {

		}

		vaktindeYaz();

		/* DİALOGU KAPAT */
		try {
			vaktindedial.dismiss();
		}
		catch (Exception e) {

		}
	}
	


	/**
	 * Replaced each time dialogAc opens a dialog; the shared item listener refreshes whichever
	 * adapter is current.
	 */
	public CustomAdapter adapter;

	/**
	 * OnItemClickListener instance
	 *
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override 
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			/* Kullanıcının seçtiği bilgiyi göster */
			try {		
				// Clicking a row only moves the highlight; the value is saved when button1 is
				// pressed.
				dialogSecili = position;				
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
			}

		}
	};

	/* Ses çalınamazsa hatayı yok say */
	MediaPlayer.OnErrorListener ignoreSes = new MediaPlayer.OnErrorListener() {

		// Returning true marks the error as handled, so a sound that cannot play produces no
		// completion callback and no error dialog.
		@Override 
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return true;
		}
	};
	
	MediaPlayer.OnErrorListener ignoreSes2 = new MediaPlayer.OnErrorListener() {

		@Override 
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaktindekil);

		try {
			// If the cast or the field access throws, the catch below falls back to the "AYARLAR"
			// file.
			prefs = ((EzanVaktiApplication) getApplication()).preferences;

		} catch (final Exception ignored) {
			prefs = getSharedPreferences("AYARLAR", 0);
		}

		isvaktinde = prefs.getBoolean("isvaktinde", false);

		// The defaults 1 and 2 select the first entry of the first list ("10") and the second
		// entry of the second list ("20").
		vaktindesiklik = prefs.getInt("vaktindesiklik", 1);
		vaktindefirst = prefs.getInt("vaktindefirst", 2);
		vaktindeses = prefs.getInt("vaktindeses", 0);

		vaktindeopsiyonlarpaneli=(LinearLayout) findViewById(R.id.vaktindeopsiyonlarpaneli);
		/* DEĞERLERİ GİR */

		vaktindesikliklar=new ArrayList<String>();					
		// a runs from 1 to 4, so the first list holds four entries formatted from 10, 20, 30 and
		// 40.
		for(int a=1;a<5;a++)
		{
			vaktindesikliklar.add(getString(R.string.vaktindenxdkonce,String.format("%d", a*10)));
		}

		vaktindefirstlar=new ArrayList<String>();					
		// a runs from 1 to 6, so the second list holds six entries, 10 to 60, each followed by the
		// defdk text.
		for(int a=1;a<7;a++)
		{
			vaktindefirstlar.add(String.format("%d", a*10)+" "+getString(R.string.defdk));
		}


		if(isvaktinde)
			vaktindeopsiyonlarpaneli.setVisibility(View.VISIBLE);
		else
			vaktindeopsiyonlarpaneli.setVisibility(View.GONE);		

		SwitchCompat switcher=(SwitchCompat) findViewById(R.id.switchVaktindeCek);			

		// The state is set before the listener is attached, so restoring it does not write the
		// preference again.
		switcher.setChecked(isvaktinde);

		switcher.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {

			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				prefs.edit().putBoolean("isvaktinde", isChecked).apply();
				isvaktinde = isChecked;

				if(isChecked )
					vaktindeopsiyonlarpaneli.setVisibility(View.VISIBLE);
				else
					vaktindeopsiyonlarpaneli.setVisibility(View.GONE);
			}

		});
		
		tv_vaktindesiklik=(TextView)  findViewById(R.id.textView_vaktindesiklik);
		tv_vaktindefirst=(TextView)  findViewById(R.id.textView_vaktindefirst);

		// These views must be found before vaktindeYaz, because redTicks sets their checked state.
		red1=(CheckedTextView) findViewById(R.id.ses1);
		red2=(CheckedTextView) findViewById(R.id.ses2);

		vaktindeYaz();


		//ADMOB AÇ

		String adMobId=getString(R.string.bannervaktindekilad);
		// The ad is created only when consent allows; otherwise adView stays null, and onDestroy
		// checks for that.
		if(AdConsent.canShowAds(this)) {

			adView = new BannerAd(this,adMobId,getString(R.string.admob_app_id),BannerAd.defaultSize());
			final LinearLayout	llb2 = (LinearLayout) findViewById(R.id.adMobView);
			// If the layout has no ad container, the created ad is never added or loaded.
			if(llb2!=null){

				llb2.removeAllViews();
				llb2.addView(adView.getView());
				adView.load();
			}

		}
		final View btnNedir = findViewById(R.id.button_nedir);

		btnNedir.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				nedir(v);
			}
		});


	}
	
	
	/**
	 * ClassName CustomAdapter.
	 *
	 */
	public class CustomAdapter extends ArrayAdapter<String>{
		/** List item container. */
		public ArrayList<String> items;
		
		
		/**
		 * constructor.
		 *
		 * @param context Context parameter
		 * @param textViewResourceId paremeter
		 * @param objects String parameter
		 */
		public CustomAdapter(final Context context, final int textViewResourceId,
				final ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		
		@Override
		public View getView(final int position, View lView, final ViewGroup parent) {
			
			// Reuses the recycled row when the list passes one and inflates a new one only when it
			// is null.
			if (lView == null) {
				final LayoutInflater vi = 
					(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				lView = vi.inflate(R.layout.list_item_vaktindekil_dialog_secim, null);
			}
			final String o = items.get(position);
			if (o != null) {
				
				final CheckedTextView tv = (CheckedTextView) lView.findViewById(android.R.id.text1);
				if(dialogSecili==position)
					tv.setChecked(true);
				else
					tv.setChecked(false);
				// Made non-clickable so the tap reaches the list's item click listener instead of
				// being consumed by the text view.
				tv.setClickable(false);
				tv.setText(o);				
			}
			return lView;
		}
		
	}

	public CheckedTextView red1;

	public CheckedTextView red2;

	/**
	 * Ticks red1 for sound 0 and red2 for sound 1; any other value leaves both ticks unchanged. It
	 * then sets both labels from the 1-based values. An out-of-range value throws inside the try:
	 * for example, vaktindesiklik 5 calls get(4) on the four-element list, so neither label is
	 * updated and only a stack trace is printed.
	 */
	void redTicks()
	{
		try
		{

			if (vaktindeses == 0) {
				red1.setChecked(true);
				red2.setChecked(false);
			} else if (vaktindeses == 1) {
				red1.setChecked(false);
				red2.setChecked(true);
			}

			tv_vaktindesiklik.setText(vaktindesikliklar.get(vaktindesiklik - 1));
			tv_vaktindefirst.setText(vaktindefirstlar.get(vaktindefirst - 1));			
		}catch(Exception e)
		{
			e.printStackTrace();
		}


	}


	/**
	 * Saves sound 0 first, then swaps in a fresh player for the preview and hands the resource to
	 * VaktindeKilJob.
	 */
	public void check1Click(View v) {


		prefs.edit().putInt("vaktindeses", 0).apply();

		try{
			if(mp!=null) {
				mp.stop();
				mp.release();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// A new player is created on every click, because the previous one was released above and
		// cannot be reused.
		mp = MediaPlayer.create(this, R.raw.vaktindekil);
		try {
			mp.setOnErrorListener(ignoreSes);
		} catch (Exception e) {
		}

		vaktindeses = 0;

		redTicks();
		mp.start();

		VaktindeKilJob.copyRawResourceToFile(this, R.raw.vaktindekil);
	}
	
	/**
	 * Mirror of check1Click for sound 1 and the vakitkiladhan resource.
	 */
	public void check2Click(View v) {

		prefs.edit().putInt("vaktindeses", 1).apply();

		try{
			if(mp!=null) {
				mp.stop();
				mp.release();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		mp = MediaPlayer.create(this, R.raw.vakitkiladhan);
		try {
			mp.setOnErrorListener(ignoreSes2);
		} catch (Exception e) {
		}

		vaktindeses = 1;

		redTicks();
		mp.start();
		VaktindeKilJob.copyRawResourceToFile(this, R.raw.vakitkiladhan);

	}

	/**
	 * Only delegates to redTicks; both dialog save paths call it to redraw the labels.
	 */
	public final void vaktindeYaz()
	{
		redTicks();
	}
	
	
	/**
	 * Holds whichever dialog was opened last; the four eminmisin handlers dismiss this instance.
	 */
	public Dialog vaktindedial;
	
	
	/**
	 * Picks the list from the id of the clicked view. Before building the adapter, each branch
	 * sets dialogSecili to the stored value minus one, so the current choice opens already
	 * checked.
	 */
	public void dialogAc(View v) {

		if(v.getId()==R.id.vaktindeomuz)
		{
			vaktindedial=new Dialog(this);

			vaktindedial.setContentView(R.layout.list_view_vaktindekil_dialog);


			Toolbar toolbar=(Toolbar)vaktindedial.findViewById(R.id.toolbar2);
			toolbar.setVisibility(View.GONE);

			final TextView titleV = (TextView) vaktindedial.findViewById(R.id.textViewTitle);
			titleV.setVisibility(View.GONE);


			ListView lv=(ListView)vaktindedial.findViewById(R.id.listView1);
			vaktindedial.setTitle(getString(R.string.vaktindekacdakikaonce));
			// For example, a stored vaktindesiklik of 3 makes row 2 (the "30" entry) checked.
			dialogSecili = vaktindesiklik -1 ;
			adapter = new CustomAdapter(this, R.layout.list_item_vaktindekil_dialog_secim, vaktindesikliklar);
			lv.setAdapter(adapter );
			lv.setOnItemClickListener(itemClickListener);

			((Button)vaktindedial.findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener(){
				@Override  
				public void onClick(View v) {

					eminmisin(v);

				}
			});

			((Button)vaktindedial.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					eminmisinSeciliKapat(v);
				}
			});


			try {
				vaktindedial.show();
			} catch (Exception e) {
			}
		}

		// This is a separate if rather than else-if; it is harmless only because one view cannot
		// have both ids.
		if(v.getId()==R.id.vaktindetebdil)
		{
			vaktindedial=new Dialog(this);

			// requestWindowFeature must come before setContentView, or the dialog throws; unlike
			// the first dialog, this one shows no title.
			vaktindedial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			vaktindedial.setContentView(R.layout.list_view_vaktindekil_dialog);


			Toolbar toolbar2=(Toolbar)vaktindedial.findViewById(R.id.toolbar2);
			toolbar2.setVisibility(View.GONE);

			final TextView titleV2 = (TextView) vaktindedial.findViewById(R.id.textViewTitle);
			titleV2.setVisibility(View.GONE);


			ListView lv2=(ListView)vaktindedial.findViewById(R.id.listView1);

			dialogSecili = vaktindefirst -1 ;
			adapter = new CustomAdapter(this, R.layout.list_item_vaktindekil_dialog_secim, vaktindefirstlar);
			lv2.setAdapter(adapter );
			lv2.setOnItemClickListener(itemClickListener);

			((Button)vaktindedial.findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					eminmisin2(v);

				}
			});

			((Button)vaktindedial.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					eminmisinSeciliKapat2(v);
				}
			});


			try {
				vaktindedial.show();
			} catch (Exception e) {
			}
		}

	}	


	@Override
	public void onDestroy(){
		// Releases the ad first, then the preview player, and calls super last.
		if(adView!=null){destroyAd();} 
		try{
			if(mp!=null) {
				mp.stop();
				mp.release();
				// Cleared so a later null check sees that no player is held.
				mp = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();

	}
	
	   private void destroyAd(){

		   try {
			   if (adView != null) {
				   adView.destroy();
			   }
		   }	    		    	
		   catch(Exception e) {	    	    

			   e.printStackTrace();
			   
		   }   	
	   }


	/**
	 * Info button: shows the yaziciinayari text in the message dialog.
	 */
	public void nedir(View v){

		String msg;
		msg=getString(R.string.yaziciinayari);
		showMessageDialog(msg);

	}

}
