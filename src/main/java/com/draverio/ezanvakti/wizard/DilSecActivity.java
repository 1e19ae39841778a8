/*
 * Lets the user pick the app language in the setup wizard. itemClick maps the tapped view's id to
 * a language index from 1 to 18 and a locale, applies that locale to the process default and the
 * base context resources, and saves the index as "local" in the "AYARLAR" preferences, where
 * ConsentActivity reads it. It then opens ConsentActivity and finishes itself.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.draverio.ezanvaktilite.R;

import java.util.Locale;

public class DilSecActivity
  extends Activity
{
  /**
   * Stays 1 when the tapped view matches no language id; the locale then stays at the current
   * default.
   */
  public int languageIndex = 1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wdil);
  }

  public void itemClick(View v)
  {
    if (v == null)
      return;
    // Highlights the tapped item with a translucent white background.
    v.setBackgroundColor(Color.parseColor("#44FFFFFF"));
    SharedPreferences sp = getSharedPreferences("AYARLAR", 0);
    SharedPreferences.Editor editor = sp.edit();
    Locale l = Locale.getDefault();
    // Indexes go in order: 1 tr, 2 en, 3 de, through to 18 sw; ConsentActivity treats 1 as Turkish
    // and every other index as English.
    if (v.getId() == R.id.udil1)
    {
      languageIndex = 1;
      l = new Locale("tr");
    }
    else if (v.getId() == R.id.udil2)
    {
      languageIndex = 2;
      l = new Locale("en");
    }
    else if (v.getId() == R.id.udil3)
    {
      languageIndex = 3;
      l = new Locale("de");
    }
    else if (v.getId() == R.id.udil4)
    {
      languageIndex = 4;
      l = new Locale("id");
    }
    else if (v.getId() == R.id.udil5)
    {
      languageIndex = 5;
      l = new Locale("nl");
    }
    else if (v.getId() == R.id.udil6)
    {
      languageIndex = 6;
      l = new Locale("ms");
    }
    else if (v.getId() == R.id.udil7)
    {
      languageIndex = 7;
      l = new Locale("fr");
    }
    else if (v.getId() == R.id.udil8)
    {
      languageIndex = 8;
      l = new Locale("ar");
    }
    else if (v.getId() == R.id.udil9)
    {
      languageIndex = 9;
      l = new Locale("ur");
    }
    else if (v.getId() == R.id.udil10)
    {
      languageIndex = 10;
      l = new Locale("bn");
    }
    else if (v.getId() == R.id.udil11)
    {
      languageIndex = 11;
      l = new Locale("zh");
    }
    else if (v.getId() == R.id.udil12)
    {
      languageIndex = 12;
      l = new Locale("es");
    }
    else if (v.getId() == R.id.udil13)
    {
      languageIndex = 13;
      l = new Locale("ru");
    }
    else if (v.getId() == R.id.udil14)
    {
      languageIndex = 14;
      l = new Locale("fa");
    }
    else if (v.getId() == R.id.udil15)
    {
      languageIndex = 15;
      l = new Locale("az");
    }
    else if (v.getId() == R.id.udil16)
    {
      languageIndex = 16;
      l = new Locale("sq");
    }
    else if (v.getId() == R.id.udil17)
    {
      languageIndex = 17;
      l = new Locale("pt");
    }
    else if (v.getId() == R.id.udil18)
    {
      languageIndex = 18;
      l = new Locale("sw");
    }

    Locale.setDefault(l);
    // A fresh Configuration that carries only the chosen locale is pushed into the base context
    // resources, so later string lookups use the new language.
    Configuration config = new Configuration();
    config.locale = l;
    getBaseContext()
      .getResources()
      .updateConfiguration(config,
        getBaseContext().getResources().getDisplayMetrics());

    // Saves the index before the next screen starts, so ConsentActivity can read it.
    editor.putInt("local", languageIndex);
    editor.putBoolean("isautoclosepopup", false);
    editor.apply();
    Intent i = new Intent(this, ConsentActivity.class);
    // A separate editor that also writes isceviri as false.
    sp.edit().putBoolean("isceviri", false).apply();
    startActivity(i);
    // Finishing removes this screen from the back stack.
    finish();
  }
}
