/*
 * Location carries one location reading through an Android Parcel. A Parcel stores no field names,
 * so writeToParcel and CREATOR.createFromParcel must handle the seven fields in the same order. If
 * one side is reordered without the other, every later value is read into the wrong field.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Location(
        val altitude: Double,
        val authorizationStatus: Int,
        val horizontalAccuracy: Double,
        val latitude: Double,
        val locationTimestamp: String,
        val longitude: Double,
        val serviceEnabled: Boolean?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(altitude)
        parcel.writeInt(authorizationStatus)
        parcel.writeDouble(horizontalAccuracy)
        parcel.writeDouble(latitude)
        parcel.writeString(locationTimestamp)
        // longitude is written after locationTimestamp, not beside latitude, so the reader must
        // keep this exact order too.
        parcel.writeDouble(longitude)
        // A leading 1 marks that the nullable value follows, 0 that it is null
        serviceEnabled?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(`in`: Parcel): Location {
            // Fields are read in write order. serviceEnabled reads a marker int first: 0 gives
            // null, and any other marker makes the next int the flag, so 1,1 gives true and 1,0
            // gives false. locationTimestamp uses !!, so a null string at that position throws.
            return Location(
                    altitude = `in`.readDouble(),
                    authorizationStatus = `in`.readInt(),
                    horizontalAccuracy = `in`.readDouble(),
                    latitude = `in`.readDouble(),
                    locationTimestamp = `in`.readString()!!,
                    longitude = `in`.readDouble(),
                    serviceEnabled = if (`in`.readInt() != 0) `in`.readInt() != 0 else null)
        }

        /**
         * The framework uses this to allocate typed arrays, and every entry starts as null.
         */
        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
