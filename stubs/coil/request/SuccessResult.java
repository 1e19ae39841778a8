// Stand-in for coil.request.SuccessResult (Coil 2): the drawable a request produced.
package coil.request;

import android.graphics.drawable.Drawable;

public final class SuccessResult {
    public final Drawable drawable;
    public final ImageRequest request;

    public SuccessResult(Drawable drawable, ImageRequest request) {
        this.drawable = drawable;
        this.request = request;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
