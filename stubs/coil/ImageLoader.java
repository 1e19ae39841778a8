// Stand-in for coil.ImageLoader (Coil 2): runs image requests off the main thread. A file goes to the first
// registered decoder that takes it, else to BitmapFactory (scaled down towards the requested size); the result
// goes to the request's target view and listener on the main thread.
package coil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import coil.decode.DecodeResult;
import coil.decode.Decoder;
import coil.decode.ImageSource;
import coil.fetch.SourceResult;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.Options;
import coil.request.Parameters;
import coil.request.SuccessResult;
import coil.size.Dimension;
import coil.size.Scale;
import coil.size.Size;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Context context;
    private final ComponentRegistry components;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context, ComponentRegistry components) {
        this.context = context;
        this.components = components;
    }

    public static final class Builder {
        private final Context context;
        private ComponentRegistry components = new ComponentRegistry.Builder().build();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder components(ComponentRegistry registry) {
            components = registry;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(context, components);
        }
    }

    /**
     * This returns nothing, unlike Coil, whose enqueue returns a Disposable. Nothing here cancels
     * a request, so onCancel is never called; Coil disposes a view's earlier request when a new
     * one targets the same view.
     */
    public void enqueue(ImageRequest request) {
        if (request.placeholder != 0 && request.target != null) {
            request.target.setImageResource(request.placeholder);
        }
        if (request.listener != null) {
            request.listener.onStart(request);
        }
        EXECUTOR.execute(() -> {
            Drawable drawable = null;
            Throwable error = null;
            try {
                drawable = decode(request);
            } catch (Throwable t) {
                error = t;
            }
            final Drawable result = drawable;
            final Throwable failure = error != null ? error : (drawable == null ? new IllegalStateException("Unable to decode " + request.data) : null);
            main.post(() -> {
                if (failure == null) {
                    if (request.target != null) request.target.setImageDrawable(result);
                    if (request.listener != null) request.listener.onSuccess(request, new SuccessResult(result, request));
                } else if (request.listener != null) {
                    request.listener.onError(request, new ErrorResult(null, request, failure));
                }
            });
        });
    }

    private Drawable decode(ImageRequest request) throws Exception {
        // Any data is read as a file path, whereas Coil also fetches URLs, resources and other
        // data through its fetchers.
        File file = request.data instanceof File ? (File) request.data : new File(String.valueOf(request.data));
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        ImageSource source = new ImageSource(file);
        // Without an explicit size this asks for the original size, while Coil resolves the size
        // from the target view. Scale is always FIT, while Coil picks it from the view's scale
        // type.
        Size size = request.width > 0 && request.height > 0
                ? new Size(new Dimension.Pixels(request.width), new Dimension.Pixels(request.height)) : Size.ORIGINAL;
        Options decodeOptions = new Options(context, Bitmap.Config.ARGB_8888, size, Scale.FIT, Parameters.EMPTY);
        for (Decoder.Factory factory : components.decoderFactories) {
            Decoder decoder = factory.create(new SourceResult(source, null), decodeOptions, this);
            if (decoder != null) {
                DecodeResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> decoder.decode(continuation));
                return result == null ? null : result.getDrawable();
            }
        }
        source.close();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (request.width > 0 && request.height > 0
                && bounds.outWidth / (options.inSampleSize * 2) >= request.width
                && bounds.outHeight / (options.inSampleSize * 2) >= request.height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
