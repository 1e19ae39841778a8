// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.DisplayUtil (HMS Core PPS kit, not
// published): screen and view sizes from the framework.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    /** Width and height of the view in pixels; 0, 0 for anything that is not a view. */
    public static int[] getViewSize(Object view) {
        if (view instanceof View) {
            return new int[] {((View) view).getWidth(), ((View) view).getHeight()};
        }
        return new int[] {0, 0};
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
