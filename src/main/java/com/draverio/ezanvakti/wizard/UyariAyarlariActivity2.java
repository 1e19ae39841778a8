package com.draverio.ezanvakti.wizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.draverio.ezanvaktilite.R;

/**
 * Second alert step of the legacy wizard: notification only, missed-prayer and Friday tracking,
 * saved in "AYARLAR" under the keys the prayer-time manager reads (with its defaults), then the
 * theme step.
 */
public class UyariAyarlariActivity2 extends AppCompatActivity {
	public SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_uyari_ayarlari2);
		sp = getSharedPreferences("AYARLAR", 0);
		((SwitchCompat) findViewById(R.id.notifonly)).setChecked(sp.getBoolean("notifonly", false));
		((SwitchCompat) findViewById(R.id.kazatakip)).setChecked(sp.getBoolean("kazatakip", true));
		((SwitchCompat) findViewById(R.id.cumatakip)).setChecked(sp.getBoolean("cumatakip", true));
		((Button) findViewById(R.id.button1)).setOnClickListener(v -> {
			sp.edit()
					.putBoolean("notifonly", ((SwitchCompat) findViewById(R.id.notifonly)).isChecked())
					.putBoolean("kazatakip", ((SwitchCompat) findViewById(R.id.kazatakip)).isChecked())
					.putBoolean("cumatakip", ((SwitchCompat) findViewById(R.id.cumatakip)).isChecked())
					.apply();
			startActivity(new Intent(this, TemaWizardActivity.class));
			finish();
		});
	}

	// Back returns to the first alert step, which finished when it opened this one.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, UyariAyarlariActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
