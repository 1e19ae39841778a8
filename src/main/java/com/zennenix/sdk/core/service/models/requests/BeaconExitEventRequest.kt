/*
 * Holds an access token, ctid, location, beacon list, nullable ostype and timestamp, and converts
 * them to and from an Android Parcel. Its field order differs from BeaconEventRequest, with
 * location written before the device list. Each class can therefore only be read back by its own
 * creator.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ZennenixBeacon
import com.zennenix.sdk.core.service.models.Location

@SuppressLint("ParcelCreator")
data class BeaconExitEventRequest(
        val accessToken: String,
        val ctid: String?,
        val location: Location,
        val devices: List<ZennenixBeacon>,
        val ostype: Int?,
        val timestamp: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BeaconExitEventRequest> {
        override fun createFromParcel(parcel: Parcel): BeaconExitEventRequest {
            val accessToken = parcel.readString()
            val ctid = parcel.readString()
            val location = Location.CREATOR.createFromParcel(parcel)
            // The count is followed by each beacon in turn, so the list comes back in the order it
            // was written.
            val devicesSize = parcel.readInt()
            val devices = mutableListOf<ZennenixBeacon>()
            repeat(devicesSize) {
                devices.add(devices.size, ZennenixBeacon.CREATOR.createFromParcel(parcel))
            }
            // ostype uses the presence-flag form: a flag of 0 gives null, otherwise the next int
            // is the value. For example, an ostype of 2 is stored as the ints 1, 2.
            val ostype = if (parcel.readInt() == 0) null else parcel.readInt()
            val timestamp = parcel.readString()

            // Arguments are positional and must follow the constructor order. A null accessToken
            // read from the parcel throws a NullPointerException.
            return BeaconExitEventRequest(
                    accessToken!!,
                    ctid,
                    location,
                    devices,
                    ostype,
                    timestamp
            )
        }

        override fun newArray(size: Int): Array<BeaconExitEventRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Mirrors createFromParcel step by step. Changing the order in one method without the other
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(ctid)
        location.writeToParcel(parcel, 0)
        parcel.writeInt(devices.size)
        for (device in devices) {
            device.writeToParcel(parcel, 0)
        }
        // Nullable int is written as a presence flag followed by the value
        if (ostype != null) {
            parcel.writeInt(1)
            parcel.writeInt(ostype)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
