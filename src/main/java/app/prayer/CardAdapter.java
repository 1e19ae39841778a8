/*
 * Renders each StatusFlags item as a rounded card row holding an icon, a text label and a trailing
 * arrow image, for a list-backed adapter view. The constructor loads the label font once and
 * caches the screen density. getView then uses that density to turn dp sizes into pixels and reads
 * the icon and label from the shared item list at the requested position.
 */
package app.prayer;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

public class CardAdapter extends ArrayAdapter<StatusFlags> {

    public Context context;
    public ArrayList<StatusFlags> items;
    public Typeface typeface;
    public float density;

    public CardAdapter(Context context, ArrayList<StatusFlags> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        try{
            // If font loading throws, typeface stays null and getView keeps the TextView's default
            // typeface.
            typeface = ResourcesCompat.getFont(context, R.font.raleway_semibold);
        }catch (Exception e_){

        }

        // Multiplying by density converts dp to pixels, so at density 2.0 the 16dp radius becomes
        // 32 px.
        density = this.context.getResources().getDisplayMetrics().density;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView cardView = new CardView(context);
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.backgroundilfveadkartlari));
        cardView.setRadius((density * 16F));
        cardView.setCardElevation((density * 1F));
        // The int cast truncates, so at density 2.625 the 80dp minimum becomes 210 px.
        cardView.setMinimumHeight((int) (density * 80));
        // Compat padding reserves room inside the card for its shadow, so the elevation stays
        // visible.
        cardView.setUseCompatPadding(true);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPaddingRelative((int) (density * 16F),(int)(density * 16F),(int)(density * 16F),(int)(density * 16F));

        AppCompatImageView imageView = new AppCompatImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams( (int) ( density * 40F), (int) (density * 40F)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The item's index field is passed as a drawable resource id, so it must name a valid
        // drawable.
        imageView.setImageResource(items.get(position).index);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams TextViewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextViewlayoutParams.setMarginStart((int) (20 * density));
        // The label is the only weighted child, so it takes all leftover width and pushes the
        // arrow to the row's end.
        TextViewlayoutParams.weight = 0.5f;
        textView.setLayoutParams(TextViewlayoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if(typeface != null){
            textView.setTypeface(typeface);
        }
        textView.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));
        textView.setText(items.get(position).label);

        ImageView arrowRightSvg = new ImageView(context);
        arrowRightSvg.setImageResource(R.drawable.arrow_right_svg);

        // The order of the addView calls sets the row order: icon, then label, then arrow.
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.addView(arrowRightSvg);

        cardView.addView(linearLayout);

        return cardView;
    }

}
