// Stand-in for androidx.transition.AutoTransition (AndroidX transition): fade out, move/resize, fade in.
package androidx.transition;

public class AutoTransition extends Transition {
    public AutoTransition() {
        super(new android.transition.AutoTransition());
    }
}
