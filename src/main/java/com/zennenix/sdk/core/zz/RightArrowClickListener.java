package com.zennenix.sdk.core.zz;

import android.view.View;

import com.zennenix.sdk.core.ui.template.TemplateActivity;

/**
 * The right arrow of the campaign pager: goes one page on.
 */
public final class RightArrowClickListener implements View.OnClickListener {
    private final TemplateActivity activity;

    public RightArrowClickListener(TemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TemplateActivity.getPager(activity).setCurrentItem(TemplateActivity.getCurrentPage(activity) + 1);
    }
}
