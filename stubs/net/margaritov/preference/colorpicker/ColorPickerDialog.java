// Stand-in for net.margaritov.preference.colorpicker.ColorPickerDialog (android colour picker
// library): a dialog showing the current colour beside a row of colour swatches; a tap on a swatch
// reports that colour to the listener and closes the dialog.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog {
    private static final int[] SWATCHES = {
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF7F00, Color.YELLOW,
            Color.GREEN, 0xFF00695C, Color.BLUE, Color.MAGENTA, Color.TRANSPARENT
    };

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener listener;
    private boolean alphaSliderVisible;
    private final int initialColor;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        this.initialColor = initialColor;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        ColorPickerPanelView current = new ColorPickerPanelView(context);
        current.setColor(initialColor);
        row.addView(current, new LinearLayout.LayoutParams(size * 2, size));
        for (int c : SWATCHES) {
            ColorPickerPanelView swatch = new ColorPickerPanelView(context);
            swatch.setColor(c);
            swatch.setOnClickListener(v -> {
                int picked = alphaSliderVisible ? c : (c | 0xFF000000);
                if (listener != null) listener.onColorChanged(picked);
                dismiss();
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** With the alpha slider hidden, picked colours are made opaque. */
    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
    }

    public int getColor() {
        return initialColor;
    }
}
