// Stands in for androidx.recyclerview.widget.SimpleItemAnimator (AndroidX RecyclerView library):
// the item animator of a RecyclerView; the stand-in list binds changes in place, without animation.
package androidx.recyclerview.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    private boolean supportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        this.supportsChangeAnimations = supportsChangeAnimations;
    }
}
