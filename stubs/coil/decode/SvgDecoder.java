// Stand-in for coil.decode.SvgDecoder (coil-svg, Coil 2): decodes SVG files with AndroidSVG, rendered at the
// requested size (or the document's own size) into a bitmap.
package coil.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class SvgDecoder implements Decoder {
    private final Context context;
    private final File file;
    private final int width;
    private final int height;

    private SvgDecoder(Context context, File file, int width, int height) {
        this.context = context;
        this.file = file;
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable decode() throws Exception {
        SVG svg;
        try (InputStream in = new FileInputStream(file)) {
            svg = SVG.getFromInputStream(in);
        }
        int w = width > 0 ? width : Math.max(1, Math.round(svg.getDocumentWidth()));
        int h = height > 0 ? height : Math.max(1, Math.round(svg.getDocumentHeight()));
        if (svg.getDocumentViewBox() == null && svg.getDocumentWidth() > 0 && svg.getDocumentHeight() > 0) {
            svg.setDocumentViewBox(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
        }
        svg.setDocumentWidth(w);
        svg.setDocumentHeight(h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static final class Factory implements Decoder.Factory {
        @Override
        public Decoder create(Context context, File file, int width, int height) {
            return file.getName().toLowerCase().endsWith(".svg") ? new SvgDecoder(context, file, width, height) : null;
        }
    }
}
