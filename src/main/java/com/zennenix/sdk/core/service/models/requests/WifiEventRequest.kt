/*
 * Flattens a WiFi scan event (the networks seen, plus app, device and location state) into an
 * Android Parcel and rebuilds it. A Parcel holds no field names, so writeToParcel and
 * createFromParcel must handle the fields in exactly the same order and with the same types. Any
 * field that is added or reordered must change in both places.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ZennenixWifi
import com.zennenix.sdk.core.service.models.Location

@SuppressLint("ParcelCreator")
data class WifiEventRequest(
    val devices: List<ZennenixWifi>,
    val wifiEnabled: Boolean?,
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

    companion object CREATOR : Parcelable.Creator<WifiEventRequest> {
        override fun createFromParcel(parcel: Parcel): WifiEventRequest {
            // The count written first says how many ZennenixWifi records follow. The loop only
            // counts down, so a count of 3 reads three records, and 0 or a negative count reads
            // none.
            val devicesSize = parcel.readInt()
            val devices = mutableListOf<ZennenixWifi>()
            (devicesSize downTo 1).forEach {
                // Each record is read from the current parcel position, so ZennenixWifi's reader
                // must consume exactly what its writer produced.
                devices.add(ZennenixWifi.CREATOR.createFromParcel(parcel) as ZennenixWifi)
            }

            // Nullable booleans are stored as a presence flag followed by the value as an int
            return WifiEventRequest(
                devices = devices,
                wifiEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                adsEnabled = parcel.readInt() != 0,
                accessToken = requireNotNull(parcel.readString()),
                applicationState = requireNotNull(parcel.readString()),
                batteryLevel = if (parcel.readInt() != 0) parcel.readDouble() else null,
                batteryState = parcel.readString(),
                ctid = parcel.readString(),
                idfa = requireNotNull(parcel.readString()),
                location = Location.CREATOR.createFromParcel(parcel) as Location,
                networkStatus = parcel.readString(),
                notificationsEnabled = parcel.readInt() != 0,
                powerMode = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                rat = parcel.readString(),
                remoteNotificationsRegistered = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                timestamp = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WifiEventRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that no file descriptors are flattened into this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nested objects are written with flags 0 rather than the caller's flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        with(parcel) {
            writeInt(devices.size)
            devices.forEach { it.writeToParcel(parcel, 0) }
            // For example, false writes 1 then 0, while null writes only 0. The reader then goes
            // straight on to adsEnabled.
            wifiEnabled?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run { writeInt(0) }
            writeInt(if (adsEnabled) 1 else 0)
            // accessToken, applicationState and idfa are non-null, and the reader rejects a null
            // for each with requireNotNull.
            writeString(accessToken)
            writeString(applicationState)
            // Same presence flag, but followed by a double, so 0.5 writes 1 then 0.5.
            batteryLevel?.let{
                writeInt(1)
                writeDouble(it)
            } ?: run {
                writeInt(0)
            }
            // Nullable strings need no flag, since writeString accepts null and readString returns
            // it.
            writeString(batteryState)
            writeString(ctid)
            writeString(idfa)
            // Location is written inline, and the reader parses it at the same position through
            // Location.CREATOR.
            location.writeToParcel(parcel, 0)
            writeString(networkStatus)
            writeInt(if (notificationsEnabled) 1 else 0)
            powerMode?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run { writeInt(0) }
            writeString(rat)
            remoteNotificationsRegistered?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run { writeInt(0) }
            writeString(timestamp)
        }
}
