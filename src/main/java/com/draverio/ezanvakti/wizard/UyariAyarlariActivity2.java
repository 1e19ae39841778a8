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
 * Second alert step of the legacy wizard: the adhan switch of each prayer, saved in "AYARLAR" under
 * the keys the alarms read, then the theme step.
 */
public class UyariAyarlariActivity2 extends AppCompatActivity {
	public SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_uyari_ayarlari2);
		sp = getSharedPreferences("AYARLAR", 0);
		((SwitchCompat) findViewById(R.id.gununayaticisabahvakti)).setChecked(sp.getBoolean("sabahezanonoff", true));
		((SwitchCompat) findViewById(R.id.gununayaticiogleezani)).setChecked(sp.getBoolean("ogleezanonoff", true));
		((SwitchCompat) findViewById(R.id.gununayaticiindievakti)).setChecked(sp.getBoolean("ikindiezanonoff", true));
		((SwitchCompat) findViewById(R.id.gununayaticiaksamvakti)).setChecked(sp.getBoolean("aksamezanonoff", true));
		((SwitchCompat) findViewById(R.id.gununayaticiyatsivakti)).setChecked(sp.getBoolean("yatsiezanonoff", true));
		((Button) findViewById(R.id.button1)).setOnClickListener(v -> {
			sp.edit()
					.putBoolean("sabahezanonoff", ((SwitchCompat) findViewById(R.id.gununayaticisabahvakti)).isChecked())
					.putBoolean("ogleezanonoff", ((SwitchCompat) findViewById(R.id.gununayaticiogleezani)).isChecked())
					.putBoolean("ikindiezanonoff", ((SwitchCompat) findViewById(R.id.gununayaticiindievakti)).isChecked())
					.putBoolean("aksamezanonoff", ((SwitchCompat) findViewById(R.id.gununayaticiaksamvakti)).isChecked())
					.putBoolean("yatsiezanonoff", ((SwitchCompat) findViewById(R.id.gununayaticiyatsivakti)).isChecked())
					.apply();
			startActivity(new Intent(this, TemaWizardActivity.class));
			finish();
		});
	}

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
