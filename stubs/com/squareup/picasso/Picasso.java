// Stand-in for com.squareup.picasso.Picasso (Picasso 2.71828): loads an image URL into an
// ImageView. The stand-in fetches the bytes on a worker thread, decodes them with the
// framework's BitmapFactory and sets the bitmap on the main thread.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {
    private static final Picasso INSTANCE = new Picasso();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static Picasso get() {
        return INSTANCE;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }

    public static class RequestCreator {
        private final String path;

        RequestCreator(String path) {
            this.path = path;
        }

        public void into(ImageView target) {
            if (path == null || path.isEmpty()) return;
            EXECUTOR.execute(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    new Handler(Looper.getMainLooper()).post(() -> target.setImageBitmap(result));
                }
            });
        }
    }
}
