// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX fragment): an Activity that hosts
// Fragments through its FragmentManager and hands them its lifecycle, results and back presses.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class FragmentActivity extends Activity implements LifecycleOwner {

    final FragmentManager mFragments = new FragmentManager(this, null);
    Lifecycle.State mState = Lifecycle.State.INITIALIZED;
    private final Lifecycle mLifecycle = new Lifecycle() {
        @Override
        public State getCurrentState() {
            return mState;
        }
    };

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = Lifecycle.State.CREATED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mState = Lifecycle.State.STARTED;
        mFragments.executePendingTransactions();
        mFragments.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mState = Lifecycle.State.RESUMED;
        mFragments.executePendingTransactions();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        mState = Lifecycle.State.STARTED;
        mFragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mState = Lifecycle.State.CREATED;
        mFragments.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mState = Lifecycle.State.DESTROYED;
        mFragments.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /** A layout's {@code <fragment>} tag naming one of these fragments (android:name or class) adds it here. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            String ns = "http://schemas.android.com/apk/res/android";
            String className = attrs.getAttributeValue(ns, "name");
            if (className == null) className = attrs.getAttributeValue(null, "class");
            try {
                Class<?> type = className == null ? null : Class.forName(className, true, getClassLoader());
                if (type != null && Fragment.class.isAssignableFrom(type)) {
                    Fragment f = (Fragment) type.getConstructor().newInstance();
                    return mFragments.addFromLayout(f, attrs.getAttributeResourceValue(ns, "id", 0), attrs.getAttributeValue(ns, "tag"));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create fragment " + className, e);
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    /** Requests from a fragment carry its index + 1 in the upper 16 bits, as in the library. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = mFragments.fragmentForRequest(requestCode);
        if (f != null) {
            f.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = mFragments.fragmentForRequest(requestCode);
        if (f != null) {
            f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
