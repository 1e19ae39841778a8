// Stand-in for androidx.customview.widget.ViewDragHelper (AndroidX customview): the drag tracker of a
// DrawerLayout edge. The app only reaches its edge width (mEdgeSize) by reflection.
package androidx.customview.widget;

public class ViewDragHelper {
    private int mEdgeSize;
}
