// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX fragment): a list of fragment
// operations that its FragmentManager runs on commit, kept on the back stack when asked to.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    public static final int TRANSIT_NONE = 0;
    public static final int TRANSIT_FRAGMENT_OPEN = 4097;
    public static final int TRANSIT_FRAGMENT_CLOSE = 8194;
    public static final int TRANSIT_FRAGMENT_FADE = 4099;

    static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3, OP_HIDE = 4, OP_SHOW = 5, OP_DETACH = 6, OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        /** Fragments a replace took out, put back when the transaction is popped. */
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    String mName;
    boolean mCommitted;
    int mId = -1;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(OP_ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(OP_ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(OP_ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(OP_REPLACE, fragment, containerViewId, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(OP_REPLACE, fragment, containerViewId, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(OP_REMOVE, fragment, 0, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(OP_HIDE, fragment, 0, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(OP_SHOW, fragment, 0, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(OP_DETACH, fragment, 0, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(OP_ATTACH, fragment, 0, null);
    }

    private FragmentTransaction op(int cmd, Fragment fragment, int containerId, String tag) {
        if (fragment == null) throw new IllegalArgumentException("Cannot " + cmd + " a null fragment");
        mOps.add(new Op(cmd, fragment, containerId, tag));
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        // Ignores all animation arguments, unlike AndroidX, which stores them for the operations
        // added after this call.
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    /** Shared-element names are kept; the stand-in runs no transition animation. */
    public FragmentTransaction addSharedElement(android.view.View sharedElement, String name) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    public int commit() {
        // Does not check or set mCommitted, so committing the same transaction twice goes through
        // here, while AndroidX throws IllegalStateException on a second commit.
        return mManager.enqueue(this, false);
    }

    public void commitNow() {
        disallowAddToBackStack();
        mManager.enqueue(this, true);
    }

    public FragmentTransaction disallowAddToBackStack() {
        if (mAddToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        // Only checks and sets no flag, so a later addToBackStack still succeeds here, while
        // AndroidX throws IllegalStateException once back stack adding has been disallowed.
        return this;
    }
}
