/*
 * Gathers device and app display queries behind one interface: app name and version, display
 * metrics, density, orientation, safe insets, dark mode and full-screen state. It also has hooks
 * that apply action bar and window layout settings.
 */
package ads.command;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.openalliance.ad.ppskit.utils.DisplayInfo;

public interface DeviceDisplayAdapter {
    /**
     * The enabled flag, drawable and click listener come together, so one call sets up the bar.
     */
    void applyActionBar(ActionBar actionBar, boolean enabled, Drawable drawable, View.OnClickListener onClickListener);

    void applyWindowLayout(WindowManager.LayoutParams layoutParams);

    String getAppName();

    DisplayInfo getDisplayInfo();

    int getDensityDpi();

    int getNavigationBarHeight(Context context);

    int getOrientation();

    Rect getSafeInsets(WindowInsets windowInsets);

    int getTargetSdkVersion(ApplicationInfo applicationInfo);

    String getVersionName();

    boolean isDarkMode();

    boolean isFullScreen();

    boolean isLandscape();
}
