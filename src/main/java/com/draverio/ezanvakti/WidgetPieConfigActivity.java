/*
 * Configuration screen that stores two checkbox choices for one widget and confirms that widget to
 * its host. onCreate reads the widget id and wires a single save button. Saving reads both
 * checkboxes, writes them under keys suffixed with the id, returns RESULT_OK with that id,
 * triggers a widget refresh and closes.
 */
package com.draverio.ezanvakti;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

public class WidgetPieConfigActivity extends BasePlusActivity 
{
    public int widgetId;
  
    
    
    
  
	   private void onSaveClicked(View v) {
	        saveAndFinish();

	    }

		   private void saveAndFinish()
		    {
		    	CheckBox  checkBox=findViewById(R.id.cb_sabah_ezan);
		        SharedPreferences.Editor editor = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
		        // The checkbox states are read only at save time; widget 12, for example, gets the
		        // keys isdetailed12 and isforcesmall12.
		        editor.putBoolean("isdetailed" + widgetId, checkBox.isChecked());

		        CheckBox cbForceSmall=findViewById(R.id.option_two);
		        editor.putBoolean("isforcesmall" + widgetId, cbForceSmall.isChecked());
		        
		        
		        editor.apply();

		        // The widget host needs the id back with RESULT_OK to complete configuration.
		        Intent resultValue = new Intent();
		        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		        setResult(RESULT_OK, resultValue);
		        WidgetService.sendWidgetUpdates(this );
		        finish();
		    }
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgetmfirstpickconfig);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Falls back to INVALID_APPWIDGET_ID when the extra is missing; with no extras at all,
            // the field keeps its default of 0.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        }
        ((Button) findViewById(R.id.reader_play_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });
	}
	
}
