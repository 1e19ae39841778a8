// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle (AndroidX appcompat): ties a DrawerLayout to the
// toolbar's navigation button, which shows the drawer icon and opens or closes the start drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final DrawerArrowDrawable arrow;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.arrow = new DrawerArrowDrawable(activity);
        if (toolbar != null) {
            toolbar.setNavigationContentDescription(openRes);
            toolbar.setNavigationOnClickListener(v -> {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        this(activity, drawerLayout, null, openRes, closeRes);
    }

    public DrawerArrowDrawable getDrawerArrowDrawable() {
        return arrow;
    }

    /** Shows the drawer icon on the toolbar. */
    public void syncState() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(arrow);
        }
    }

    /**
     * Left empty, so the icon stays three bars while the drawer slides; the library's toggle moves
     * its icon toward an arrow as slideOffset grows.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
