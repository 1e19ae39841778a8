// Stand-in for coil.request.ImageRequest (Coil 2): what to load (data), where to show it (target), the placeholder,
// the requested size and the listener told of start, success, error and cancellation.
package coil.request;

import android.content.Context;
import android.widget.ImageView;

public final class ImageRequest {
    public final Context context;
    public final Object data;
    public final ImageView target;
    public final int placeholder;
    public final int width;
    public final int height;
    public final Listener listener;

    private ImageRequest(Builder b) {
        context = b.context;
        data = b.data;
        target = b.target;
        placeholder = b.placeholder;
        width = b.width;
        height = b.height;
        listener = b.listener;
    }

    public interface Listener {
        default void onStart(ImageRequest request) {
        }

        default void onCancel(ImageRequest request) {
        }

        default void onError(ImageRequest request, ErrorResult result) {
        }

        default void onSuccess(ImageRequest request, SuccessResult result) {
        }
    }

    public static final class Builder {
        private final Context context;
        private Object data;
        private ImageView target;
        private int placeholder;
        private int width;
        private int height;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder data(Object data) {
            this.data = data;
            return this;
        }

        public Builder target(ImageView target) {
            this.target = target;
            return this;
        }

        public Builder placeholder(int drawableResId) {
            this.placeholder = drawableResId;
            return this;
        }

        /**
         * Zero or negative sizes are accepted, and ImageLoader here treats them as no size; Coil
         * throws IllegalArgumentException for a dimension that is not positive.
         */
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
