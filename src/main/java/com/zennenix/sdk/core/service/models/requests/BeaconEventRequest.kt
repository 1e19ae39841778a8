/*
 * Holds a list of ZennenixBeacon devices together with token, app, battery, network, notification
 * and location fields, and flattens them into an Android Parcel and back. A Parcel carries no
 * field names, so writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order. Adding, removing or reordering a property therefore means changing both methods
 * together, or every later read picks up the wrong bytes.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ZennenixBeacon
import com.zennenix.sdk.core.service.models.Location

@SuppressLint("ParcelCreator")
data class BeaconEventRequest(
    val devices: List<ZennenixBeacon>,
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
    companion object CREATOR : Parcelable.Creator<BeaconEventRequest> {
        override fun createFromParcel(parcel: Parcel): BeaconEventRequest {
            // The device count comes first, as in writeToParcel, and each beacon is then read in
            // sequence by its own creator. A count of 0 gives an empty list and reads no entries.
            val devicesSize = parcel.readInt()
            val devices = mutableListOf<ZennenixBeacon>()
            repeat(devicesSize) {
                devices.add(devices.size, ZennenixBeacon.CREATOR.createFromParcel(parcel))
            }

            val adsEnabled = parcel.readInt() != 0
            val accessToken = parcel.readString()
            val applicationState = parcel.readString()
            // Nullable values start with an int presence flag: 0 means null and nothing follows,
            // otherwise the value follows. For example, a batteryLevel of 0.5 is read as flag 1
            // and then the double 0.5.
            val batteryLevel = if (parcel.readInt() == 0) null else parcel.readDouble()
            val batteryState = parcel.readString()
            val ctid = parcel.readString()
            val idfa = parcel.readString()
            val location = Location.CREATOR.createFromParcel(parcel)
            val networkStatus = parcel.readString()
            val notificationsEnabled = parcel.readInt() != 0
            // A set nullable Boolean takes two ints, flag 1 and then 1 or 0, so true is 1, 1 and
            // false is 1, 0. A null takes a single int 0.
            val powerMode = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val rat = parcel.readString()
            val remoteNotificationsRegistered = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val timestamp = parcel.readString()

            // accessToken, applicationState and idfa are non-null properties, so a null string
            // read for any of them throws a NullPointerException through !!.
            return BeaconEventRequest(
                devices = devices,
                adsEnabled = adsEnabled,
                accessToken = accessToken!!,
                applicationState = applicationState!!,
                batteryLevel = batteryLevel,
                batteryState = batteryState,
                ctid = ctid,
                idfa = idfa!!,
                location = location,
                networkStatus = networkStatus,
                notificationsEnabled = notificationsEnabled,
                powerMode = powerMode,
                rat = rat,
                remoteNotificationsRegistered = remoteNotificationsRegistered,
                timestamp = timestamp
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects when unparceling arrays.
         */
        override fun newArray(size: Int): Array<BeaconEventRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes fields in exactly the order createFromParcel reads them. Nested beacons and the
        // location are written with flags 0.
        parcel.writeInt(devices.size)
        for (device in devices) {
            device.writeToParcel(parcel, 0)
        }
        // A non-null Boolean takes one int, 1 for true and 0 for false, with no presence flag.
        parcel.writeInt(if (adsEnabled) { 1 } else { 0 })
        parcel.writeString(accessToken)
        parcel.writeString(applicationState)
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
        parcel.writeInt(if (notificationsEnabled) { 1 } else { 0 })
        // Nullable booleans are written as a presence flag followed by the value
        if (powerMode != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (powerMode) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(rat)
        if (remoteNotificationsRegistered != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (remoteNotificationsRegistered) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(timestamp)
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
