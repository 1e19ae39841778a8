/*
 * Builds a vertical block with a small title above a large time readout, both in the clock font
 * and primary text color. The constructor runs setupViews once to create and add both TextViews,
 * so setTime and setKerahat can use them afterwards. Callers push hours, minutes and seconds
 * through setTime, and setKerahat swaps the title text. Tapping the title shows the app's version
 * name in a toast.
 */
package com.draverio.ezanvakti.ui.view;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.R;

public class VaktinCikmasinaTextView extends LinearLayout {

    public TextView titleView;
    public TextView timeView;
    public int textColor = Color.WHITE;

    public VaktinCikmasinaTextView(Context context) {
        super(context);
        setupViews();
    }

    public final void setupViews(){
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        textColor = getContext().getResources().getColor(R.color.primary_text);


        titleView = new TextView(getContext());
        try {
            titleView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.clock_font));
        } catch (Exception e) {
        }
        LayoutParams textTVLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15 dp gap below the title is converted to pixels and truncated to an int.
        textTVLP.setMargins(0,0,0, (int) (getContext().getResources().getDisplayMetrics().density * 15));

        titleView.setLayoutParams(textTVLP);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(textColor);
        titleView.setText(getContext().getString(R.string.vaktincikmasin));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setOnClickListener(clickListener);
        addView(titleView);

        timeView = new TextView(getContext());
        timeView.setTextColor(textColor);
        try {
            timeView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.clock_font));
        } catch (Exception e) {
        }
        timeView.setGravity(Gravity.CENTER);
        LayoutParams timeTVLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The time's text size follows the smallest screen width: 360 dp gives 72, while 600 dp
        // gives 120, which is then capped to 80.
        int ava=getResources().getConfiguration().smallestScreenWidthDp/5;
        ava=Math.min(ava, 80);
        // The negative margins pull the large digits toward the title and trim the space below.
        // With density 2.75 and ava 72, the top margin is -24 px and the bottom is -19 px, since
        // the cast truncates toward zero.
        timeTVLP.setMargins(0,-(int) (getContext().getResources().getDisplayMetrics().density * ava/8),0,-(int) (getContext().getResources().getDisplayMetrics().density * ava/10));
        timeView.setLayoutParams(timeTVLP);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ava);
        addView(timeView);

    }


    /**
     * The fallback text stays in the toast when the package lookup throws NameNotFoundException.
     */
    public final OnClickListener clickListener=view -> { //versiyon bilgisi göster
        String value = "Bilgi Yok";
        try {
            value = " Version: " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Toast.makeText(getContext(),value,Toast.LENGTH_LONG).show();
    };

    /**
     * Each part is zero-padded to two digits with no range check, so 5, 7, 9 gives 05:07:09, and
     * 100 hours prints as 100.
     */
    public void setTime(int h, int m, int s){
        StringBuilder sb= new StringBuilder("");
        sb.append(String.format("%02d", h));
        sb.append(":");
        sb.append(String.format("%02d", m));
        sb.append(":");
        sb.append(String.format("%02d", s));

        timeView.setText(sb);
    }

    /**
     * Only the title changes, and no method here sets it back to the original text.
     */
    public void setKerahat(){
        titleView.setText(getContext().getString(R.string.vaktinkerahatsuresi));
    }
}
