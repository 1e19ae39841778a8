/*
 * Packs a geofence trigger (the matched geofence IDs and the triggering location) together with
 * device and app state into a Parcelable request, so it can be passed between Android components.
 * writeToParcel writes every field in a fixed order, and Creator.createFromParcel reads them back
 * in that same order. Nullable booleans and the battery level use a presence flag followed by the
 * value. Adding or reordering a field means changing both sides together.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.Location

@SuppressLint("ParcelCreator")
data class GeofenceEventRequest(
    val bluetoothEnabled: Boolean?,
    val geofenceIdList: List<String>,
    val triggeringLocation: Location,
    var type: String?,
    val adsEnabled: Boolean,
    val accessToken: String,
    val applicationState: String,
    val batteryLevel: Double?,
    val batteryState: String?,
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
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeofenceEventRequest> = Creator()
    }

    class Creator : Parcelable.Creator<GeofenceEventRequest> {
        /**
         * Arguments follow the constructor order, which matches the write order. The `as String`
         * and `as List<String>` casts throw if a null was written for those fields.
         */
        override fun createFromParcel(parcel: Parcel) = GeofenceEventRequest(
            parcel.readOptionalBoolean(),
            parcel.createStringArrayList() as List<String>,
            Location.CREATOR.createFromParcel(parcel) as Location,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString() as String,
            parcel.readString() as String,
            parcel.readOptionalDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString() as String,
            Location.CREATOR.createFromParcel(parcel) as Location,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readOptionalBoolean(),
            parcel.readString(),
            parcel.readOptionalBoolean(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<GeofenceEventRequest?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeOptionalBoolean(bluetoothEnabled)
        parcel.writeStringList(geofenceIdList)
        // The Location is written inline with no type tag, so the reader must call
        // Location.CREATOR directly at this exact position.
        triggeringLocation.writeToParcel(parcel, 0)
        parcel.writeString(type)
        parcel.writeInt(if (adsEnabled) 1 else 0)
        parcel.writeString(accessToken)
        parcel.writeString(applicationState)
        // Same layout that readOptionalDouble expects: 0.5 is written as 1 and then 0.5, while
        // null is written as a single 0.
        if (batteryLevel != null) {
            parcel.writeInt(1)
            parcel.writeDouble(batteryLevel)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(batteryState)
        parcel.writeString(ctid)
        parcel.writeString(idfa)
        location.writeToParcel(parcel, 0)
        parcel.writeString(networkStatus)
        parcel.writeInt(if (notificationsEnabled) 1 else 0)
        parcel.writeOptionalBoolean(powerMode)
        parcel.writeString(rat)
        parcel.writeOptionalBoolean(remoteNotificationsRegistered)
        parcel.writeString(timestamp)
    }
}

// Optional values are stored as a presence flag (1/0) followed by the value when present.
private fun Parcel.readOptionalBoolean(): Boolean? =
    if (readInt() != 0) readInt() != 0 else null

private fun Parcel.readOptionalDouble(): Double? =
    if (readInt() != 0) readDouble() else null

/**
 * true is written as 1,1, false as 1,0 and null as a single 0, so the reader consumes one or two
 * ints.
 */
private fun Parcel.writeOptionalBoolean(value: Boolean?) {
    if (value != null) {
        writeInt(1)
        writeInt(if (value) 1 else 0)
    } else {
        writeInt(0)
    }
}
