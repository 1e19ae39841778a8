package fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a typeface from a font file shipped as a resource (res/font or res/raw). Each resource is
 * read once: the file is copied to the cache folder and the typeface is kept for later calls.
 * Returns null when the resource is missing or is not a font.
 */
public final class FontLoader {
    private static final SparseArray<Typeface> cache = new SparseArray<>();

    private FontLoader() {
    }

    public static synchronized Typeface getFont(Context context, int resId) {
        Typeface cached = cache.get(resId);
        if (cached != null) return cached;
        try {
            Resources res = context.getResources();
            File file = new File(context.getCacheDir(), "font_" + Integer.toHexString(resId));
            if (!file.exists()) {
                try (InputStream in = res.openRawResource(resId); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
            Typeface typeface = Typeface.createFromFile(file);
            cache.put(resId, typeface);
            return typeface;
        } catch (Exception e) {
            return null;
        }
    }
}
