package com.zennenix.sdk.core.common

import android.os.Parcel

/**
 * Writes a present nullable value to a parcel as its presence flag followed by the value, the
 * form the models' readers expect (a Boolean as 1 or 0).
 */
object ToStringHelper {
    @JvmStatic
    fun writeTagged(parcel: Parcel, flag: Int, value: Boolean) {
        parcel.writeInt(flag)
        parcel.writeInt(if (value) 1 else 0)
    }

    @JvmStatic
    fun writeTagged(parcel: Parcel, flag: Int, value: Int) {
        parcel.writeInt(flag)
        parcel.writeInt(value)
    }
}
