package com.draverio.ezanvakti.multimedia;

import android.view.View;

/**
 * Button 2: closes the toolbar and sets the home-screen wallpaper (SetHomeWallpaperThread).
 */
public class HomeScreenButtonListener implements View.OnClickListener {
    public final WallpapperSetActivity activity;

    public HomeScreenButtonListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WallpapperSetActivity.requestHideProgressCircle(activity);
    }
}
