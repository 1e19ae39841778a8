package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class SuperGeofence(
        val status: Int,
        val zennenixGeofence: ZennenixGeofence
) : Parcelable {
    override fun describeContents() = 0

    /**
     * zennenixGeofence is never null, so it is written inline after status with no presence marker,
     * and the reader always builds one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        zennenixGeofence.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<SuperGeofence> {
        override fun createFromParcel(`in`: Parcel) = SuperGeofence(
                status = `in`.readInt(),
                zennenixGeofence = ZennenixGeofence.CREATOR.createFromParcel(`in`))

        override fun newArray(size: Int): Array<SuperGeofence?> {
            return arrayOfNulls(size)
        }
    }
}
