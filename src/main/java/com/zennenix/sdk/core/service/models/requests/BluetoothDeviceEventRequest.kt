/*
 * Moves a Bluetooth device event (devices, access token, device and app state, location) through
 * an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order, so any change to one must be
 * made in the other. Nullable Double and Boolean fields are preceded by an int presence flag,
 * while nullable strings are passed straight to writeString and readString.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ZennenixBluetoothDevice
import com.zennenix.sdk.core.service.models.Location

@SuppressLint("ParcelCreator")
data class BluetoothDeviceEventRequest(
    val devices: List<ZennenixBluetoothDevice>,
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so that createFromParcel knows how many device records to read
        // before the next field.
        parcel.writeInt(devices.size)
        devices.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (adsEnabled) 1 else 0)
        parcel.writeString(accessToken)
        parcel.writeString(applicationState)
        // A 1/0 flag comes before the value. For example, null writes only 0, and 42.5 writes 1
        // followed by 42.5.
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
        // A present powerMode takes two ints (the flag, then 1 or 0), while a null one takes a
        // single 0.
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

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds the creator as a static field.
     */
    companion object CREATOR : Parcelable.Creator<BluetoothDeviceEventRequest> {
        override fun createFromParcel(parcel: Parcel): BluetoothDeviceEventRequest {
            return BluetoothDeviceEventRequest(
                List(parcel.readInt()) {
                    ZennenixBluetoothDevice.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() !=
                    0
                ) {
                    parcel.readDouble()
                } else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                Location.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()
            )
        }

        /**
         * Parcel uses this to allocate typed arrays, and every entry starts as null.
         */
        override fun newArray(size: Int): Array<BluetoothDeviceEventRequest?> {
            return arrayOfNulls(size)
        }
    }
}
