/*
 * Lists one getter per shared object. DaggerApplicationComponent implements it by building each
 * object once and returning that same instance on every call.
 */
package com.zennenix.sdk.core.zz;

import com.google.gson.Gson;

/**
 * The SDK's application-wide objects.
 */
public interface ApplicationComponent {

    Gson gson();

    PreferenceStore preferenceStore();

    SdkManager sdkManager();

    ZennenixUtils zennenixUtils();

    ZennenixApiManager zennenixApiManager();

    ZennenixLocationManager zennenixLocationManager();

    ActivityTransitionManager zennenixActivityTransitionManager();

    DataManager zennenixDataManager();

    ZennenixTemplateUtils zennenixTemplateUtils();
}
