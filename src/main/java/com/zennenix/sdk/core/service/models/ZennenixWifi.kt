/*
 * Moves one Wi-Fi scan result between components as a Parcelable, writing the address, the name
 * and then rssi.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ZennenixWifi(
    val macAddress: String,
    val name: String,
    val rssi: Int,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddress)
        parcel.writeString(name)
        parcel.writeInt(rssi)
    }

    class Creator : Parcelable.Creator<ZennenixWifi> {
        /**
         * The values are read in write order. Both strings are required, so a null address or name
         * in the parcel throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            ZennenixWifi(parcel.readString()!!, parcel.readString()!!, parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<ZennenixWifi>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZennenixWifi> = Creator()
    }
}
