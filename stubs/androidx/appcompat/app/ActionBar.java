// Stand-in for androidx.appcompat.app.ActionBar (AndroidX appcompat): the action bar of an AppCompatActivity,
// backed by the Toolbar set with setSupportActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

public class ActionBar {
    private final Toolbar toolbar;
    private boolean homeAsUp;
    private boolean homeButtonEnabled;

    public ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        homeAsUp = enabled;
    }

    public void setHomeButtonEnabled(boolean enabled) {
        homeButtonEnabled = enabled;
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) toolbar.setTitle(title);
    }

    public void setTitle(int resId) {
        if (toolbar != null) toolbar.setTitle(resId);
    }
}
