/*
 * Binds the views of the dialog_progress layout. inflate creates the root and can add it to a
 * parent, then bind looks up the animation view and the two text views by id and keeps them in
 * final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.draverio.ezanvakti.R;

/**
 * View binding of layout dialog_progress: its root and the views with an id.
 */
public final class DialogProgressBinding {

    private final View rootView;
    public final LottieAnimationView animationView;
    public final TextView messageText;
    public final TextView progressText;

    private DialogProgressBinding(View rootView, LottieAnimationView animationView, TextView messageText, TextView progressText) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.messageText = messageText;
        this.progressText = progressText;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the layout root's XML layout parameters are not resolved
     * against any container.
     */
    public static DialogProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand afterwards, because an attaching inflate
        // would return the parent instead of the layout's own root, and bind needs that root to
        // find the ids under it.
        View root = inflater.inflate(R.layout.dialog_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogProgressBinding bind(View root) {
        return new DialogProgressBinding(root,
                root.findViewById(R.id.animationView),
                root.findViewById(R.id.messageText),
                root.findViewById(R.id.progressText));
    }
}
