// Stand-in for net.margaritov.preference.colorpicker.ColorPickerPanelView (android colour picker
// library): a view filled with its colour.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints its whole area in one colour, black until setColor sets another and redraws.
 */
public class ColorPickerPanelView extends View {
    private int color = Color.BLACK;

    public ColorPickerPanelView(Context context) {
        super(context);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
