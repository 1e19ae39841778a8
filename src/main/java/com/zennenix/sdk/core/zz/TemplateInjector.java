/*
 * Assigns the three collaborators of TemplateActivity straight into its fields, one static setter
 * each, to be run before the activity reads them. Nothing is checked, so a null argument leaves
 * that field null.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.ui.template.TemplateActivity;

/**
 * Sets the dependencies of TemplateActivity.
 */
public final class TemplateInjector {
    private TemplateInjector() {
    }

    public static void injectZennenixApiManager(TemplateActivity activity, ZennenixApiManager apiManager) {
        activity.zennenixApiManager = apiManager;
    }

    public static void injectZennenixTemplateUtils(TemplateActivity activity, ZennenixTemplateUtils templateUtils) {
        activity.zennenixTemplateUtils = templateUtils;
    }

    public static void injectZennenixUtils(TemplateActivity activity, ZennenixUtils utils) {
        activity.zennenixUtils = utils;
    }
}
