/*
 * Builds each language row in code instead of from a layout: a rounded card holding a horizontal
 * row with the item's flag image and its name. The constructor loads the light font once and reads
 * the screen density, and getView multiplies that density into every dp size. getView ignores the
 * view passed in for reuse and builds a new card on every call.
 */
package app.prayer;

import androidx.core.content.res.ResourcesCompat;
import com.draverio.ezanvakti.R;

import android.content.Context;
import android.content.res.Resources;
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

import java.util.ArrayList;

public class CardItemAdapter extends ArrayAdapter<LanguageItem>
{

    public Context context;  
    public ArrayList<LanguageItem> items;
    public Typeface typeface;
    /**
     * Pixels per dp on this screen; at a density of 2.0 the 16 dp radius below becomes 32 px and
     * the 40 dp flag becomes 80 px.
     */
    public float scale;
    
    public CardItemAdapter(Context c, ArrayList<LanguageItem> items) {
    		super(c, 0,items);
    		this.context=c;
    		this.items=items;

    	    // If the font resource is missing, the default typeface is used instead; getView still
    	    // checks for null before applying it, so the text view keeps its own font in that
    	    // case.
    	    try {
    	    typeface = ResourcesCompat.getFont(c,  R.font.robotolight);
    	    } catch (Resources.NotFoundException e) {
    	        // use default typeface
                try {
    	        typeface = Typeface.DEFAULT;
                }catch (Exception ex){}
    	    }

    	    scale = context.getResources().getDisplayMetrics().density;

    }
	
	@Override
    public View getView(int position, View v, ViewGroup parent)
	{

		// The view offered for reuse is not used, so every call inflates no layout but allocates a
		// new card and its children.
		CardView itemView = new CardView(this.context);
		itemView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
		itemView.setRadius(16 * scale);
		itemView.setCardElevation(1  * scale);
		itemView.setMinimumHeight((int) (80 * scale));
		itemView.setUseCompatPadding(true);
		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setPaddingRelative((int)(16 * scale),(int)(16 * scale),(int)(16 * scale),(int)(16 * scale));
		AppCompatImageView imgView=new AppCompatImageView(context);
		imgView.setLayoutParams(new LinearLayout.LayoutParams((int)(40 * scale), (int)(40 * scale)));

		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		// An invalid flag resource id is swallowed here, and the row then shows only the name.
		try {
			imgView.setImageResource(items.get(position).flagResId);
		}catch (Exception ex)
		{}

		TextView txtView=new TextView(context);

		LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMarginStart((int) (20 * scale));
		txtView.setLayoutParams(linearLayoutParams);
		txtView.setGravity(Gravity.CENTER_VERTICAL);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		if(typeface!=null)
			txtView.setTypeface(typeface);
		txtView.setTextColor(context.getResources().getColor(R.color.textColor));
		txtView.setText(items.get(position).getName());

		// Adding the image before the text places the flag at the start of the row, with the 20 dp
		// start margin between them.
		linearLayout.addView(imgView);
		linearLayout.addView(txtView);
		itemView.addView(linearLayout);
		return itemView;
	}


}
