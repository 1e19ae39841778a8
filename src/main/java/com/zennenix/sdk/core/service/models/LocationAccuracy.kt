/*
 * LocationAccuracy carries a horizontal accuracy and two request intervals through a Parcel as
 * three doubles in a fixed order, with no markers because no field is nullable.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class LocationAccuracy(
        val horizontalAccuracy: Double,
        val locationFastestInterval: Double,
        val locationRequestInterval: Double
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing checks which double is which. Swapping two writes here, or two reads in
        // createFromParcel, would silently exchange the values.
        parcel.writeDouble(horizontalAccuracy)
        parcel.writeDouble(locationFastestInterval)
        parcel.writeDouble(locationRequestInterval)
    }

    companion object CREATOR : Parcelable.Creator<LocationAccuracy> {
        /**
         * Reads the three doubles back in exactly the order writeToParcel wrote them.
         */
        override fun createFromParcel(`in`: Parcel) = LocationAccuracy(
                horizontalAccuracy = `in`.readDouble(),
                locationFastestInterval = `in`.readDouble(),
                locationRequestInterval = `in`.readDouble())

        override fun newArray(size: Int): Array<LocationAccuracy?> {
            return arrayOfNulls(size)
        }
    }
}
