package com.draverio.ezanvakti.multimedia;

import com.konifar.fab_transformation.FabTransformation;

/**
 * When the toolbar has turned back into the button, the progress ring runs round it.
 */
public class ProgressShowListener implements FabTransformation.OnTransformListener {
    public final WallpapperSetActivity activity;

    public ProgressShowListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTransform() {
    }

    @Override
    public void onEndTransform() {
        activity.progressCircle.show();
        activity.progressCircle.beginFinalAnimation();
    }
}
