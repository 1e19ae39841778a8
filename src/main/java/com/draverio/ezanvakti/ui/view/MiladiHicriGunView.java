/*
 * Shows one centered line with today's Gregorian date followed by a Hijri date, in the app's clock
 * font and primary text color. The constructor stores the size flag and then runs init, which sets
 * the styling and builds a HijriCalculator from the current calendar and an integer preference.
 * The text itself is put together in onAttachedToWindow each time the view is attached. Any
 * failure while building the text leaves "NaN" on screen.
 */
package com.draverio.ezanvakti.ui.view;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MiladiHicriGunView extends AppCompatTextView {

    public int backgroundColor = Color.TRANSPARENT;
    public int textColor;

    /**
     * Created once in init, so its day, month and year come from the moment of construction, while
     * the Gregorian part is read fresh at each attach.
     */
    public HijriCalculator hijriDate;

    public float density;
    public boolean large;


    public MiladiHicriGunView(Context context, boolean largeText) {
        super(context);
        // Must be set before init runs, because init reads it to choose a text size of 30 or 20
        // dip.
        large=largeText;
        init();
    }

    public void init(){
        textColor = getContext().getResources().getColor(R.color.primary_text);
        density = getContext().getResources().getDisplayMetrics().density;
        setTextColor(textColor);
        try {
            // If the font fails to load, the exception is swallowed and the default typeface
            // stays.
            setTypeface(ResourcesCompat.getFont(getContext(), R.font.clock_font));
        } catch (Exception e) {
        }
        setBackgroundColor(backgroundColor);

        if (large)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        else
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


        setGravity(Gravity.CENTER);
        // the scaled padding is truncated to an int
        setPadding((int) (density * 20), (int) (density * 5), (int) (density * 20), (int) (density * 5));

        //hicri
        hijriDate = new HijriCalculator(Calendar.getInstance(),
                ((EzanVaktiApplication) getContext().getApplicationContext()).preferences.getInt("hicriduzeltmeint", 0)
                , getContext());



    }

    //region life cycle
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            DateFormatSymbols symbols = new DateFormatSymbols(getResources().getConfiguration().locale);
            // For a Kurdish locale the month names come from an app string array instead of the
            // locale's own symbols.
            if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
                symbols.setMonths(getResources().getStringArray(R.array.month_names1));
            }

            // The Hijri month is 1-based, so month 1 reads index 0 of hijri_month_names; an index
            // outside the array throws and falls into the NaN branch.
            setText(new SimpleDateFormat("dd MMMM yyy", symbols).format(new Date()) + "  -  " + String.format("%d", hijriDate.getDay())
                    + " " + getResources().getStringArray(R.array.hijri_month_names)[hijriDate.getMonth() - 1] + " "
                    + String.format("%d", hijriDate.getYear()));
        } catch (Exception e) {
            setText("NaN");
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    //endregion
}
