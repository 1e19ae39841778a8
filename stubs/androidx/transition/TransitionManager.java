// Stand-in for androidx.transition.TransitionManager (AndroidX transition): animates the next layout change of a
// scene root with the framework's TransitionManager.
package androidx.transition;

import android.view.ViewGroup;

public class TransitionManager {
    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot, transition == null ? null : transition.platform);
    }
}
