/*
 * Carries one location-update event, with device state such as battery, bluetooth, network and
 * notification settings, as an Android Parcelable. writeToParcel lays the fields down in a fixed
 * order, and Creator.createFromParcel reads them back in that same order, so the two must change
 * together. The nullable double and the two nullable booleans are read as an int presence flag
 * followed by the value. Nullable strings rely on Parcel's own string handling.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.Location
import com.zennenix.sdk.core.common.ToStringHelper

@SuppressLint("ParcelCreator")
data class LocationUpdateEventRequest(
    val accessToken: String,
    val adsEnabled: Boolean,
    val applicationState: String,
    val batteryLevel: Double?,
    val batteryState: String?,
    val bluetoothEnabled: Boolean,
    val ctid: String?,
    val idfa: String,
    val location: Location,
    val networkStatus: String?,
    val notificationsEnabled: Boolean,
    val powerMode: Boolean?,
    val rat: String?,
    val remoteNotificationsRegistered: Boolean?,
    val timestamp: String?
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeInt(if (adsEnabled) 1 else 0)
        parcel.writeString(applicationState)
        // A 1 flag comes before the double when a value is present, and a lone 0 stands for null.
        // For example, 0.5 writes 1 then 0.5, while null writes only 0. This matches the reader's
        // readInt check.
        batteryLevel?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(batteryState)
        parcel.writeInt(if (bluetoothEnabled) 1 else 0)
        parcel.writeString(ctid)
        parcel.writeString(idfa)
        // Location writes its own fields inline here. The reader passes the same parcel position
        // to Location.CREATOR, so Location's layout sits between idfa and networkStatus.
        location.writeToParcel(parcel, 0)
        parcel.writeString(networkStatus)
        parcel.writeInt(if (notificationsEnabled) 1 else 0)
        // The reader expects a nonzero int, then an int whose nonzero value means true. Null is
        // written as a single 0.
        if (powerMode != null) {
            ToStringHelper.writeTagged(parcel, 1, powerMode)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(rat)
        if (remoteNotificationsRegistered != null) {
            ToStringHelper.writeTagged(parcel, 1, remoteNotificationsRegistered)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(timestamp)
    }

    class Creator : Parcelable.Creator<LocationUpdateEventRequest> {
        override fun createFromParcel(parcel: Parcel): LocationUpdateEventRequest {
            // Reads in exactly the write order. accessToken, applicationState and idfa are cast to
            // non-null String, so a null read for any of them throws. Booleans decode any nonzero
            // int as true.
            return LocationUpdateEventRequest(
                accessToken = parcel.readString() as String,
                adsEnabled = parcel.readInt() != 0,
                applicationState = parcel.readString() as String,
                batteryLevel = if (parcel.readInt() != 0) parcel.readDouble() else null,
                batteryState = parcel.readString(),
                bluetoothEnabled = parcel.readInt() != 0,
                ctid = parcel.readString(),
                idfa = parcel.readString() as String,
                location = Location.CREATOR.createFromParcel(parcel) as Location,
                networkStatus = parcel.readString(),
                notificationsEnabled = parcel.readInt() != 0,
                powerMode = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                rat = parcel.readString(),
                remoteNotificationsRegistered = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                timestamp = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LocationUpdateEventRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationUpdateEventRequest> = Creator()
    }
}
