/*
 * Configuration screen for one app widget's colours. It keeps the background, text and accent
 * colours in fields and changes them through presets or through a ColorPickerDialog listener
 * shared by all three pickers. After every change it redraws the panels and a small preview.
 * onCreate sets dark defaults, reads the widget id from the launching intent, wires the buttons
 * and panels, inflates the preview into the layout and draws it once. Saving writes the background
 * and text colours under keys suffixed with the widget id, returns RESULT_OK with that id, asks
 * WidgetService to refresh the widgets and closes.
 */
package com.draverio.ezanvakti;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

/**
 * Lets the user choose the background and text colours of a widget.
 */
public class WidgetConfigActivity2 extends BasePlusActivity  {

    /**
     * Read from EXTRA_APPWIDGET_ID in onCreate; it stays 0 when the intent has no extras or lacks
     * that extra. It is appended to the preference keys so that each widget keeps its own colours.
     */
    public int widgetId;
    /**
     * Inflated from simple_preview in onCreate; updatePreview reads its image and text views, so
     * it must exist before the first updatePreview call.
     */
    public View previewView;

    // currently selected colors
    public int backgroundColor;
    public int textColor;
    public int accentColor;

    // colour edited by the open picker: 0 background, 1 text, 2 accent
    public int pickerTarget;
    /**
     * One listener serves all three pickers, and pickerTarget, set just before a dialog is shown,
     * decides which field receives the chosen colour. Any other pickerTarget value changes no
     * field but still refreshes the preview.
     */
    public ColorPickerDialog.OnColorChangedListener colorChangedListener = 
    		new ColorPickerDialog.OnColorChangedListener()
    		{
    			@Override
    			 public void onColorChanged(int i) 
    			{
    				switch (pickerTarget)
    				{
    					case 0: backgroundColor = i; break;
    					case 1: textColor = i; break;
    					case 2: accentColor = i; break;
    				}
    				onColorPicked(WidgetConfigActivity2.this);
    			}

    		};
    
    	private void openBackgroundPicker( View v )
    	{
    			pickerTarget = 0;

    			// The dialog opens seeded with the current background and allows alpha, so partly
    			// transparent colours can be chosen. If show throws, the exception is swallowed
    			// and the colours stay as they were.
    			ColorPickerDialog m_picker = new ColorPickerDialog(this, backgroundColor);
    			m_picker.setAlphaSliderVisible(true);
    			m_picker.setOnColorChangedListener(colorChangedListener);
    			try {
    				m_picker.show();	
    			} catch (Exception e) {
    				
    			}
    			

    	    }
    	private void openTextPicker( View v )
    	 {
    				pickerTarget = 1;

    				// Same flow as the background picker, seeded with and writing to textColor.
    				ColorPickerDialog m_picker = new ColorPickerDialog(this, textColor);
    				m_picker.setAlphaSliderVisible(true);
    				m_picker.setOnColorChangedListener(colorChangedListener);
    				try {
        				m_picker.show();	
        			} catch (Exception e) {
        				
        			}

    	     }

    	 private void openAccentPicker( View v )
    	 {
    				pickerTarget = 2;

    				// Same flow again for accentColor, which is shown only on its own panel here
    				// and is not written by saveSettings.
    				ColorPickerDialog m_picker = new ColorPickerDialog(this, accentColor);
    				m_picker.setAlphaSliderVisible(true);
    				m_picker.setOnColorChangedListener(colorChangedListener);
    				try {
        				m_picker.show();	
        			} catch (Exception e) {
        				
        			}

    	     }    	

    /**
     * Called by the shared listener with the activity so that the preview is redrawn after each
     * pick.
     */
    public static void onColorPicked(WidgetConfigActivity2 activity)
    {	
    	activity.updatePreview();
    }
    
     /**
      * Wired to action_two; it saves exactly like onSaveButtonClicked does for tesbih_timer_save.
      */
     private void onSaveClicked( View v )
    {
        saveSettings();

    }

 private void applyDarkPreset( View v )
    {
         // Alpha AA, which is 170 of 255, gives a partly see-through black; onCreate uses the same
         // values as defaults.
         backgroundColor = Color.parseColor("#AA000000");
         textColor = Color.WHITE;
         accentColor = getResources().getColor(R.color.kandili_renk);
        updatePreview();

     }
    private void applyLightPreset( View v )
    {
    	// Same alpha as the dark preset but over white, paired with black text.
    	backgroundColor = Color.parseColor("#AAffffff");
    	textColor = Color.BLACK;
    	accentColor = getResources().getColor(R.color.kandili_renk);
        updatePreview();

     } 
    /**
     * Wired to buttonPresets; it hides reader_id_0411 and shows reader_id_0416, while
     * showPresetPanel, wired to buttonColors, does the reverse.
     */
    private void showColorPanel( View v )
    {
        ((LinearLayout)findViewById(R.id.reader_id_0411)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.reader_id_0416)).setVisibility(View.VISIBLE);

     }
    public final void onSaveButtonClicked( View v )
    {
        saveSettings();
    }
    public final void showPresetPanel( View v )
    {
        ((LinearLayout)findViewById(R.id.reader_id_0411)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.reader_id_0416)).setVisibility(View.GONE);

     }

    /**
     * Pushes the three colours onto their panels, then renders the background colour as a gradient
     * bitmap for the preview image and applies textColor to the preview's time and title.
     */
    public final void updatePreview()
    {
        ((ColorPickerPanelView)findViewById(R.id.reader_play_button)).setColor(backgroundColor);
        ((ColorPickerPanelView)findViewById(R.id.colorPickerPanelViewText)).setColor(textColor);
        ((ColorPickerPanelView)findViewById(R.id.colorPickerPanelViewAccent)).setColor(accentColor);

         // update layout preview
        Bitmap b = null;
        try {
            int alpha = Color.alpha(backgroundColor);
            float[] hsv = new float[3];
            Color.colorToHSV(backgroundColor, hsv);
            // Both gradient stops keep the background's alpha and hue but shift its brightness.
            // The value drops by 0.1 for the first stop and ends 0.2 above the original for the
            // second, so V 0.5 gives stops at 0.4 and 0.6.
            hsv[2] -= 0.1;
            int color1 = Color.HSVToColor(alpha, hsv);
            hsv[2] += 0.3;
            int color2 = Color.HSVToColor(alpha, hsv);


            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] {color1 ,color2});
            // With the radial type, the LEFT_RIGHT orientation given above no longer sets the
            // direction of the colours.
            gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The eight values are the x and y radii of the four corners, 5 px each.
            gd.setCornerRadii(new float[] {5,5,5,5,5,5,5,5});

            // Converts 70 by 40 dp to pixels, for example 140 by 80 px at density 2.
            float scale = getResources().getDisplayMetrics().density;
            b = Bitmap.createBitmap(
                    Math.round(70*scale),
                    Math.round(40*scale),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            gd.setBounds(0, 0, c.getWidth(), c.getHeight());
            gd.draw(c);
        } catch (Exception e) {
            // If this runs before the bitmap was created, b is still null and the image view below
            // is given null.
            e.printStackTrace();
        }

        ((ImageView)previewView.findViewById(R.id.imageViewBackground)).setImageBitmap(b);

        ((TextView)previewView.findViewById(R.id.textViewTime)).setTextColor(textColor);
        ((TextView)previewView.findViewById(R.id.textViewTitle)).setTextColor(textColor);

    }

    public final void saveSettings()
    {
        // Each key combines a prefix with the widget id, so widget 42 gets kucukbg42 and
        // kucuktx42; apply commits asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
        editor.putInt("kucukbg" + widgetId, backgroundColor);
        editor.putInt("kucuktx" + widgetId, textColor);        
       
        editor.apply();

        // The widget host expects the widget id back with RESULT_OK to finish configuring the
        // widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        // Triggers the widget refresh after the edits are applied, then closes the screen.
        WidgetService.sendWidgetUpdates(this );
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        setContentView(R.layout.widget_configurationkk);


         // Starts from the dark preset's values before the user makes any choice.
         backgroundColor = Color.parseColor("#AA000000");
         textColor = Color.WHITE;
         accentColor = getResources().getColor(R.color.kandili_renk);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        ((ColorPickerPanelView)findViewById(R.id.reader_play_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBackgroundPicker(v);
            }
        });

        ((ColorPickerPanelView)findViewById(R.id.colorPickerPanelViewText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextPicker(v);
            }
        });

        ((ColorPickerPanelView)findViewById(R.id.colorPickerPanelViewAccent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccentPicker(v);
            }
        });

        ((Button) findViewById(R.id.action_two)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });

        ((Button) findViewById(R.id.buttonDarkPreset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDarkPreset(v);
            }
        });

        ((Button) findViewById(R.id.buttonLightPreset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLightPreset(v);
            }
        });
        
        ((Button) findViewById(R.id.buttonTransparentPreset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	applyTransparentPreset(v);
            }
        });
        
        ((Button) findViewById(R.id.buttonPresets)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPanel(v);
            }
        });

        ((Button) findViewById(R.id.tesbih_timer_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked(v);
            }
        });

        ((Button) findViewById(R.id.buttonColors)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresetPanel(v);
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then attached to vid_0409 so that it appears inside this
        // screen.
        previewView = inflater.inflate(R.layout.simple_preview, null);

        ((LinearLayout)findViewById(R.id.vid_0409)).addView(previewView);


        // Must come after the inflation above, because updatePreview dereferences previewView.
        updatePreview();

    }

	public final void applyTransparentPreset(View v) {
		  // Alpha 0 makes the background fully transparent, so the gradient stops also get alpha 0
		  // and only the white preview text stays visible.
		  backgroundColor = Color.parseColor("#00ffffff");
		    textColor = Color.WHITE;
		    accentColor = getResources().getColor(R.color.kandili_renk);
		   updatePreview();

		
	}
}
