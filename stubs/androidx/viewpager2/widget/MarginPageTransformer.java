// Stand-in for androidx.viewpager2.widget.MarginPageTransformer: moves a page by the margin times its
// distance from the centre, which leaves a gap of that many pixels between pages.
package androidx.viewpager2.widget;

import android.view.View;

public final class MarginPageTransformer implements ViewPager2.PageTransformer {

    private final int marginPx;

    public MarginPageTransformer(int marginPx) {
        if (marginPx < 0) throw new IllegalArgumentException("Margin must be non-negative");
        this.marginPx = marginPx;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = marginPx * position;
        page.setTranslationX(offset);
    }
}
