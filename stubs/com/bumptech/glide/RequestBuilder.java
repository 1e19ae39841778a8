// Stand-in for com.bumptech.glide.RequestBuilder (Glide 4): fetches the model (http(s) URL, file
// path, content/file Uri, File or drawable resource) on a worker thread, decodes it with the
// framework (BitmapFactory / Resources), applies the options (size, circle crop) and hands the
// result to the ImageView or target on the main thread. No caches: every request loads again.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every request on a shared pool of four threads, decodes with BitmapFactory or Resources,
 * and posts the result to the main thread, with no memory or disk cache, unlike Glide, which
 * caches results.
 */
public class RequestBuilder<TranscodeType> {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    /** The newest request of each view, so that a late answer of an older one is dropped. */
    private static final Map<Object, RequestBuilder<?>> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final Object model;
    private RequestListener<TranscodeType> listener;
    private int errorId;
    private boolean circleCrop;
    private int overrideWidth;
    private int overrideHeight;

    static void cancel(Object view) {
        synchronized (CURRENT) {
            CURRENT.remove(view);
        }
    }

    RequestBuilder(Context context, Object model) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        this.listener = requestListener;
        return this;
    }

    public RequestBuilder<TranscodeType> error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    /**
     * Only circle crop and a positive override width are taken from the options here, whereas
     * Glide merges every option set on them.
     */
    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        if (options.isCircleCrop()) circleCrop = true;
        if (options.getOverrideWidth() > 0) {
            overrideWidth = options.getOverrideWidth();
            overrideHeight = options.getOverrideHeight();
        }
        return this;
    }

    public RequestBuilder<TranscodeType> circleCrop() {
        this.circleCrop = true;
        return this;
    }

    public RequestBuilder<TranscodeType> override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    /**
     * The strategy is ignored in this stub, whereas Glide uses it to decide what its disk cache
     * keeps.
     */
    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Loads the model and shows it in the view; on failure shows the error drawable, if any. */
    @SuppressWarnings("unchecked")
    public void into(ImageView view) {
        synchronized (CURRENT) {
            CURRENT.put(view, this);
        }
        EXECUTOR.execute(() -> {
            Drawable result = null;
            Exception failure = null;
            try {
                result = decode();
            } catch (Exception e) {
                failure = e;
            }
            final Drawable drawable = result;
            final Exception error = failure;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (CURRENT) {
                    if (CURRENT.get(view) != this) return;
                    CURRENT.remove(view);
                }
                if (drawable != null) {
                    // The listener always gets a null target and DataSource.REMOTE here, whereas
                    // Glide passes the request's target and the real source of the result.
                    if (listener != null && listener.onResourceReady((TranscodeType) drawable, model, null, DataSource.REMOTE, true)) {
                        return;
                    }
                    view.setImageDrawable(drawable);
                } else {
                    if (listener != null && listener.onLoadFailed(new GlideException("Failed to load " + model, error), model, null, true)) {
                        return;
                    }
                    if (errorId != 0) view.setImageResource(errorId);
                }
            });
        });
    }

    /** Fetches the model into a file under the cache folder and hands the file to the target. */
    public <Y extends Target<File>> Y downloadOnly(Y target) {
        EXECUTOR.execute(() -> {
            File file = null;
            try {
                File dir = new File(context.getCacheDir(), "image_manager_disk_cache");
                dir.mkdirs();
                file = new File(dir, Integer.toHexString(String.valueOf(model).hashCode()) + ".0");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(fetchBytes());
                }
            } catch (Exception e) {
                file = null;
            }
            final File result = file;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    target.onResourceReady(result, null);
                } else {
                    target.onLoadFailed(null);
                }
            });
        });
        return target;
    }

    private Drawable decode() throws IOException {
        Bitmap bitmap;
        if (model instanceof Integer) {
            Drawable drawable = context.getResources().getDrawable((Integer) model, context.getTheme());
            if (!circleCrop) return drawable;
            bitmap = toBitmap(drawable);
        } else {
            byte[] data = fetchBytes();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Without an override size the image decodes at full size here, unlike Glide, which
            // downsamples to the view's measured size.
            if (overrideWidth > 0 && overrideHeight > 0) {
                int sample = 1;
                while (bounds.outWidth / (sample * 2) >= overrideWidth && bounds.outHeight / (sample * 2) >= overrideHeight) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) throw new IOException("Cannot decode " + model);
        }
        if (circleCrop) bitmap = circle(bitmap);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private byte[] fetchBytes() throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (model instanceof File) {
            in = new FileInputStream((File) model);
        } else if (model instanceof Uri && !"http".equals(((Uri) model).getScheme()) && !"https".equals(((Uri) model).getScheme())) {
            in = context.getContentResolver().openInputStream((Uri) model);
        } else if (model instanceof Integer) {
            in = context.getResources().openRawResource((Integer) model);
        } else {
            String s = String.valueOf(model);
            if (s.startsWith("http://") || s.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(s).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                if (connection.getResponseCode() >= 400) {
                    connection.disconnect();
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + s);
                }
                in = connection.getInputStream();
            } else if (s.startsWith("file://") || s.startsWith("content://") || s.startsWith("android.resource://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(s));
            } else {
                in = new FileInputStream(s);
            }
        }
        if (in == null) throw new IOException("No data for " + model);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) connection.disconnect();
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
