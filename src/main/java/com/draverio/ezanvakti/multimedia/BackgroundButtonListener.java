/*
 * On a click, starts WallpapperBGSetActivity with the current wallpaperId and islock set to false.
 * It then finishes this screen.
 */
package com.draverio.ezanvakti.multimedia;

import android.content.Intent;
import android.view.View;

/**
 * Button 1: the downloaded image (cache/wp/temp.tmp) becomes the app background, cropped in
 * WallpapperBGSetActivity.
 */
public class BackgroundButtonListener implements View.OnClickListener {
    public final WallpapperSetActivity activity;

    public BackgroundButtonListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, WallpapperBGSetActivity.class).putExtra("islock", false).putExtra("id", activity.wallpaperId));
        // Finishing right after the start drops this screen from the back stack, so Back from the
        // new screen skips it.
        activity.finish();
    }
}
