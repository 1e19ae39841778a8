// Stand-in for androidx.appcompat.graphics.drawable.DrawerArrowDrawable (AndroidX appcompat): the toolbar's
// menu icon, drawn as three bars in its colour.
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public DrawerArrowDrawable(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        // Starts white whatever the theme; the library reads its colour and bar sizes from the
        // theme's drawerArrowStyle.
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float bar = b.height() / 10f;
        for (int i = 0; i < 3; i++) {
            float top = b.top + b.height() * (0.25f + 0.25f * i) - bar / 2;
            canvas.drawRect(b.left + b.width() * 0.15f, top, b.right - b.width() * 0.15f, top + bar, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
