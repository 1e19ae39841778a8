/*
 * Moves one beacon reading between Android components as a Parcelable. writeToParcel writes the
 * fields in declaration order, and Creator.createFromParcel reads them back in that same order, so
 * any change to one must be matched in the other.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ZennenixBeacon(
    val battery: Double?,
    val distance: Double?,
    val macAddress: String?,
    val majorMinor: String,
    val name: String?,
    val proximity: String,
    val rssi: Int,
    val txPower: Int?,
    val uuid: String?,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Each nullable number is written as an int flag followed by its value (1 then the value), or
     * as a lone 0 when it is null. Nullable strings are written directly, because Parcel stores
     * null strings itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        battery?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }
        distance?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(macAddress)
        parcel.writeString(majorMinor)
        parcel.writeString(name)
        parcel.writeString(proximity)
        parcel.writeInt(rssi)
        // The flag is kept apart from the value, so a txPower of 0 still round-trips: it is
        // written as 1 then 0, and the reader rebuilds 0 rather than null.
        txPower?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(uuid)
    }

    class Creator : Parcelable.Creator<ZennenixBeacon> {
        /**
         * Any nonzero flag causes the following value to be read. For battery = null and distance
         * = 2.5, the parcel holds 0, 1, 2.5, which reads back as null and 2.5. A null majorMinor
         * or proximity throws here.
         */
        override fun createFromParcel(parcel: Parcel) = ZennenixBeacon(
            battery = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
            distance = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
            macAddress = parcel.readString(),
            majorMinor = parcel.readString()!!,
            name = parcel.readString(),
            proximity = parcel.readString()!!,
            rssi = parcel.readInt(),
            txPower = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            uuid = parcel.readString(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ZennenixBeacon>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZennenixBeacon> = Creator()
    }
}
