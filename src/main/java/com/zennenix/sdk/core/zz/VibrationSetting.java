package com.zennenix.sdk.core.zz;

import android.content.Context;

/** The user's vibration setting (AYARLAR "isvibration", on by default): silencing then goes to vibrate. */
public final class VibrationSetting {

    public static boolean isOn(Context context) {
        return context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getBoolean("isvibration", true);
    }
}
