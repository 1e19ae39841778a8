// Stand-in for androidx.transition.TransitionInflater (AndroidX transition): reads a transition resource
// (res/transition) with the framework's TransitionInflater.
package androidx.transition;

import android.content.Context;

public class TransitionInflater {
    private final android.transition.TransitionInflater platform;

    private TransitionInflater(Context context) {
        platform = android.transition.TransitionInflater.from(context);
    }

    public static TransitionInflater from(Context context) {
        return new TransitionInflater(context);
    }

    public Transition inflateTransition(int resource) {
        return new Transition(platform.inflateTransition(resource));
    }
}
