// Stand-in for androidx.core.content.res.ResourcesCompat: font, drawable and colour look-ups through
// the framework Resources. A font is read from its resource file (res/font or res/raw) once: the file is copied
// to the cache folder and the typeface is kept for later calls; null when it is not a font.
package androidx.core.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ResourcesCompat {
    private static final SparseArray<Typeface> fonts = new SparseArray<>();

    private ResourcesCompat() {
    }

    public static synchronized Typeface getFont(Context context, int id) throws Resources.NotFoundException {
        Typeface cached = fonts.get(id);
        if (cached != null) return cached;
        Resources res = context.getResources();
        File file = new File(context.getCacheDir(), "font_" + Integer.toHexString(id));
        try {
            if (!file.exists()) {
                try (InputStream in = res.openRawResource(id); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
            Typeface typeface = Typeface.createFromFile(file);
            fonts.put(id, typeface);
            return typeface;
        } catch (Resources.NotFoundException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return res.getDrawable(id, theme);
    }

    public static int getColor(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return res.getColor(id, theme);
    }
}
