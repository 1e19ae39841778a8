// Stands in for androidx.cardview.widget.CardView (AndroidX CardView): a FrameLayout drawn as a
// rounded card of a background colour, with an elevation shadow and optional compat padding.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();
    private boolean useCompatPadding;
    private int contentLeft, contentTop, contentRight, contentBottom;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Card attributes such as cardBackgroundColor and cardCornerRadius in XML are ignored
        // here; the library reads them and picks its default colour by theme.
        background.setColor(Color.WHITE);
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setElevation(2 * getResources().getDisplayMetrics().density);
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setCardBackgroundColor(ColorStateList color) {
        background.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        invalidate();
    }

    public float getRadius() {
        return background.getCornerRadius();
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public void setUseCompatPadding(boolean useCompatPadding) {
        if (this.useCompatPadding == useCompatPadding) return;
        this.useCompatPadding = useCompatPadding;
        applyPadding();
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentLeft = left;
        contentTop = top;
        contentRight = right;
        contentBottom = bottom;
        applyPadding();
    }

    private void applyPadding() {
        // Pads by the elevation, rounded up, on each side; the library's compat padding also grows
        // with the corner radius.
        int extra = useCompatPadding ? (int) Math.ceil(getElevation()) : 0;
        setPadding(contentLeft + extra, contentTop + extra, contentRight + extra, contentBottom + extra);
    }
}
