// Stands in for android.app.wallpaper.WallpaperDescription (Android framework, API 36), which the SDK 35
// framework jar lacks and Robolectric's WallpaperManager shadow names: a wallpaper's crop hints.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
