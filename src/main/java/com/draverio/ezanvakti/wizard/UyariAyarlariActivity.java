/*
 * A wizard step that presets the alert switches and moves on. onCreate reads the "local" value
 * from the "AYARLAR" preferences, and resetDefaultCheckboxes uses it to set the switch defaults.
 * The next button opens UyariAyarlariActivity2, the back key returns to WizardGPSActivity, and
 * both finish this screen.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.draverio.ezanvaktilite.R;

public class UyariAyarlariActivity extends AppCompatActivity
{
	
	// Declare Variables
	public SharedPreferences sp;
	public int local=0;
	
	@Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.wizard_uyari_ayarlari);

  sp = this.getSharedPreferences("AYARLAR", 0);
  local=sp.getInt("local", 0);

  resetDefaultCheckboxes();  
  
  Button btnsnc = (Button) findViewById(R.id.button1);
	btnsnc.setOnClickListener(btnSonrakiListener);
  
 }
 
 /**
  * Every switch is turned on except checkBox11. When local is not 1, checkBox3, 4, 13 and 14 are
  * also turned off. For example, local 0 leaves only checkBox1, 5, 6, 12, 15 and 16 on.
  */
 public final void resetDefaultCheckboxes() {
	 ((SwitchCompat) findViewById(R.id.checkBox1)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox3)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox4)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox5)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox6)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox11)).setChecked(false);
	 ((SwitchCompat) findViewById(R.id.checkBox12)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox13)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox14)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox15)).setChecked(true);
	 ((SwitchCompat) findViewById(R.id.checkBox16)).setChecked(true);
	 
	 // This must run after the defaults above, because it overrides four of them.
	 if(local != 1)	 {
		 ((SwitchCompat) findViewById(R.id.checkBox3)).setChecked(false);
		 ((SwitchCompat) findViewById(R.id.checkBox4)).setChecked(false);
		 ((SwitchCompat) findViewById(R.id.checkBox13)).setChecked(false);
		 ((SwitchCompat) findViewById(R.id.checkBox14)).setChecked(false);
	 }
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

  // Only the back key is handled here; other keys go to the default handling.
  if ((keyCode == KeyEvent.KEYCODE_BACK))
  {
	  startActivity(new Intent(UyariAyarlariActivity.this,WizardGPSActivity.class));
   finish();
   return true;
  }
  return super.onKeyDown(keyCode, event);
 }

	View.OnClickListener btnSonrakiListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
				
			Intent i;
			
			 // finish() after starting the next screen keeps this one off the back stack.
			 i=new Intent(UyariAyarlariActivity.this,UyariAyarlariActivity2.class);
			
			
			startActivity(i);
			finish();
			
		}
	};

}
