// Stand-in for com.konifar.fab_transformation.FabTransformation (FAB Transformation 1.0): turns a
// floating action button into a view (a toolbar or sheet) and back. The stand-in swaps the
// visibility of the two views at once and reports start and end to the listener.
package com.konifar.fab_transformation;

import android.view.View;

public class FabTransformation {

    public interface OnTransformListener {
        void onStartTransform();

        void onEndTransform();
    }

    public static Builder with(View fab) {
        return new Builder(fab);
    }

    public static class Builder {
        private final View fab;
        private long duration;
        private OnTransformListener listener;

        Builder(View fab) {
            this.fab = fab;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(OnTransformListener listener) {
            this.listener = listener;
            return this;
        }

        /** The button goes and the target view shows in its place. */
        public void transformTo(View target) {
            swap(fab, target);
        }

        /** The target view goes and the button comes back. */
        public void transformFrom(View target) {
            swap(target, fab);
        }

        private void swap(View hide, View show) {
            if (listener != null) listener.onStartTransform();
            hide.setVisibility(View.INVISIBLE);
            show.setVisibility(View.VISIBLE);
            if (listener != null) listener.onEndTransform();
        }
    }
}
