package com.draverio.ezanvakti.multimedia;

import android.view.View;

import com.konifar.fab_transformation.FabTransformation;

/**
 * The button opens the footer toolbar with the three set buttons.
 */
public class FabClickListener implements View.OnClickListener {
    public final WallpapperSetActivity activity;

    public FabClickListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FabTransformation.with(activity.progressCircle).duration(200).transformTo(activity.toolbar);
    }
}
