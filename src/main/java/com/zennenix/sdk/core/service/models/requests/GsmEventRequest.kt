/*
 * Carries the device, network and GSM cell data of one event request and flattens it into an
 * Android Parcel so it can cross process or component boundaries. writeToParcel writes each field
 * in declaration order, and CREATOR.createFromParcel reads them back in that same order, so the
 * two must always change together. The nested Gsm and Location values are written and read through
 * their own parceling code at matching positions.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.Gsm
import com.zennenix.sdk.core.service.models.Location

@SuppressLint("ParcelCreator")
data class GsmEventRequest(
    val accessToken: String,
    val adsEnabled: Boolean,
    val applicationState: String,
    val batteryLevel: Double?,
    val batteryState: String?,
    val bluetoothEnabled: Boolean,
    val ctid: String?,
    val gsmData: Gsm,
    val idfa: String,
    val location: Location,
    val networkStatus: String?,
    val notificationsEnabled: Boolean,
    val powerMode: Boolean?,
    val rat: String?,
    val remoteNotificationsRegistered: Boolean?,
    val timestamp: String?
    ) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        dest.writeInt(if (adsEnabled) 1 else 0)
        dest.writeString(applicationState)
        // Nullable values are written with a leading presence flag
        if (batteryLevel != null) {
            dest.writeInt(1)
            dest.writeDouble(batteryLevel)
        } else dest.writeInt(0)
        // Nullable strings need no presence flag because writeString records null itself and
        // readString returns it.
        dest.writeString(batteryState)
        dest.writeInt(if (bluetoothEnabled) 1 else 0)
        dest.writeString(ctid)
        // The nested value writes its own fields inline here, so its layout becomes part of this
        // one's.
        gsmData.writeToParcel(dest, 0)
        dest.writeString(idfa)
        location.writeToParcel(dest, 0)
        dest.writeString(networkStatus)
        dest.writeInt(if (notificationsEnabled) 1 else 0)
        // A null powerMode takes one int (0), while false takes two ints (1 then 0), which keeps
        // the two cases apart on read.
        if (powerMode != null) {
            dest.writeInt(1)
            dest.writeInt(if (powerMode) 1 else 0)
        } else dest.writeInt(0)
        dest.writeString(rat)
        if (remoteNotificationsRegistered != null) {
            dest.writeInt(1)
            dest.writeInt(if (remoteNotificationsRegistered) 1 else 0)
        } else dest.writeInt(0)
        dest.writeString(timestamp)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GsmEventRequest> {
            override fun createFromParcel(source: Parcel) : GsmEventRequest {
                // The non-null string fields use !!, so a parcel holding null in those slots, or
                // one read out of order, throws NullPointerException.
                return GsmEventRequest(accessToken = source.readString()!!,
                                       adsEnabled = source.readInt() != 0,
                                       applicationState = source.readString()!!,
                                       batteryLevel = if (source.readInt() != 0) source.readDouble() else null,
                                       batteryState = source.readString(),
                                       bluetoothEnabled = source.readInt() != 0,
                                       ctid = source.readString(),
                                       gsmData = Gsm.CREATOR.createFromParcel(source),
                                       idfa = source.readString()!!,
                                       location = Location.CREATOR.createFromParcel(source),
                                       networkStatus = source.readString(),
                                       notificationsEnabled = source.readInt() != 0,
                                       powerMode = if (source.readInt() != 0) source.readInt() != 0 else null,
                                       rat = source.readString(),
                                       remoteNotificationsRegistered = if (source.readInt() != 0) source.readInt() != 0 else null,
                                       timestamp = source.readString()
                )
            }
            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int) = arrayOfNulls<GsmEventRequest>(size)
        }
    }
}
