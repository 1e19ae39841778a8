/*
 * Moves one geofence definition between components as a Parcelable. None of its fields is
 * nullable, so each value is written directly, with no presence flags, in declaration order.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ZennenixGeofence(
    val expirationDuration: Int,
    val id: String,
    val latitude: Double,
    val loiteringDelay: Int,
    val longitude: Double,
    val radius: Int,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(expirationDuration)
        parcel.writeString(id)
        parcel.writeDouble(latitude)
        parcel.writeInt(loiteringDelay)
        parcel.writeDouble(longitude)
        parcel.writeInt(radius)
    }

    class Creator : Parcelable.Creator<ZennenixGeofence> {
        /**
         * The arguments are positional and follow constructor order, which matches the write
         * order: expirationDuration, id, latitude, loiteringDelay, longitude, radius. A null id in
         * the parcel throws.
         */
        override fun createFromParcel(parcel: Parcel) = ZennenixGeofence(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readInt(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ZennenixGeofence>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZennenixGeofence> = Creator()
    }
}
