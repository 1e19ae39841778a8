// Stand-in for androidx.transition.Slide (AndroidX transition): views slide in or out from an edge.
package androidx.transition;

import android.view.Gravity;

public class Slide extends Transition {
    public Slide() {
        this(Gravity.BOTTOM);
    }

    public Slide(int slideEdge) {
        super(new android.transition.Slide(slideEdge));
    }
}
