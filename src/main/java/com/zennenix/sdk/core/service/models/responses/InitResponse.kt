/*
 * Carries the settings returned by an init call and converts them by hand to and from an Android
 * Parcel. A Parcel stores values with no field names, so writeToParcel writes every field in
 * declaration order and CREATOR.createFromParcel must read them back in exactly the same order,
 * using the same encodings. Nullable Booleans and the optional notification are preceded by a
 * presence int. The geofence list is written as a count followed by its elements, and nested
 * models write and read themselves. Any field that is added, removed or reordered has to be
 * changed in both methods together, or every later read is shifted.
 */
package com.zennenix.sdk.core.service.models.responses

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ZennenixGeofence
import com.zennenix.sdk.core.service.models.InitConditions
import com.zennenix.sdk.core.service.models.LocationAccuracy
import com.zennenix.sdk.core.service.models.Notification

/**
 * The lint check that looks for a CREATOR field is silenced here; the companion object named
 * CREATOR below fills that role.
 */
@SuppressLint("ParcelCreator")
data class InitResponse (
    val accessToken: String,
    val activityTransitionEventEnabled: Boolean?,
    val backgroundBeaconBetweenScanPeriod: Double,
    val backgroundBeaconScanPeriod: Double,
    val beaconEventEnabled: Boolean?,
    val beaconEventInterval: Double,
    val beaconExitInterval: Double,
    val bluetoothDeviceEventEnabled: Boolean?,
    val bundleListEnabled: Boolean,
    val foregroundBeaconBetweenScanPeriod: Double,
    val foregroundBeaconScanPeriod: Double,
    val geofenceEventEnabled: Boolean?,
    val geofenceList: List<ZennenixGeofence>,
    val gsmEventEnabled: Boolean?,
    val gsmEventInterval: Double,
    val initConditions: InitConditions,
    val locationAccuracy: LocationAccuracy,
    val locationUpdateEventEnabled: Boolean?,
    val locationUpdateEventInterval: Double,
    val notification: Notification?,
    val offlineModeEnabled: Boolean,
    val result: Boolean,
    val resultCode: Int,
    val resultMessage: String,
    val subdomain: String,
    val UUIDList: List<String>,
    val versionMessage: String?,
    val wifiEventEnabled: Boolean?,
    val wifiEventInterval: Double
): Parcelable {
    /**
     * Zero means the flattened data holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        // A nullable Boolean is encoded as a presence flag followed by the value. For example,
        // true writes 1 then 1, false writes 1 then 0, and null writes a single 0, so the reader
        // consumes a second int only when the first one is nonzero.
        activityTransitionEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        dest.writeDouble(backgroundBeaconBetweenScanPeriod)
        dest.writeDouble(backgroundBeaconScanPeriod)
        beaconEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        dest.writeDouble(beaconEventInterval)
        dest.writeDouble(beaconExitInterval)
        bluetoothDeviceEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        // Non-null Booleans skip the presence flag and take exactly one int.
        dest.writeInt(if (bundleListEnabled) 1 else 0)
        dest.writeDouble(foregroundBeaconBetweenScanPeriod)
        dest.writeDouble(foregroundBeaconScanPeriod)
        geofenceEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        // The size goes first so the reader knows how many geofence records follow; three
        // geofences write 3 and then three records.
        dest.writeInt(geofenceList.size)
        geofenceList.forEach { it.writeToParcel(dest, 0) }
        gsmEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        dest.writeDouble(gsmEventInterval)
        // These nested objects are non-null types, so they are written with no presence flag and
        // must always be present when reading.
        initConditions.writeToParcel(dest, 0)
        locationAccuracy.writeToParcel(dest, 0)
        locationUpdateEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        dest.writeDouble(locationUpdateEventInterval)
        // The notification uses the same presence scheme as the Booleans: 1 followed by the
        // object's own data, or just 0.
        notification?.let { dest.writeInt(1); it.writeToParcel(dest, 0) } ?: dest.writeInt(0)
        dest.writeInt(if (offlineModeEnabled) 1 else 0)
        dest.writeInt(if (result) 1 else 0)
        dest.writeInt(resultCode)
        dest.writeString(resultMessage)
        dest.writeString(subdomain)
        // writeStringList stores a length and then each string, matching createStringArrayList on
        // the read side.
        dest.writeStringList(UUIDList)
        dest.writeString(versionMessage)
        wifiEventEnabled?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        dest.writeDouble(wifiEventInterval)
    }

    companion object CREATOR : Parcelable.Creator<InitResponse> {

        override fun createFromParcel(parcel: Parcel): InitResponse {
            val accessToken = parcel.readString()
            val activityTransitionEventEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val backgroundBeaconBetweenScanPeriod = parcel.readDouble()
            val backgroundBeaconScanPeriod = parcel.readDouble()
            val beaconEventEnabled = if(parcel.readInt() != 0) parcel.readInt() != 0 else null
            val beaconEventInterval = parcel.readDouble()
            val beaconExitInterval = parcel.readDouble()
            val bluetoothDeviceEventEnabled = if(parcel.readInt() != 0) parcel.readInt() != 0 else null
            val bundleListEnabled = parcel.readInt() != 0
            val foregroundBeaconBetweenScanPeriod = parcel.readDouble()
            val foregroundBeaconScanPeriod = parcel.readDouble()
            val geofenceEventEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val geofenceListCount = parcel.readInt()
            val geofenceList = ArrayList<ZennenixGeofence>(geofenceListCount)
            for (i in 0 until geofenceListCount) {
                geofenceList.add(ZennenixGeofence.CREATOR.createFromParcel(parcel) as ZennenixGeofence)
            }
            val gsmEventEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val gsmEventInterval = parcel.readDouble()
            val initConditions = InitConditions.CREATOR.createFromParcel(parcel) as InitConditions
            val locationAccuracy = LocationAccuracy.CREATOR.createFromParcel(parcel) as LocationAccuracy
            val locationUpdateEventEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val locationUpdateEventInterval = parcel.readDouble()
            // The Notification data is read only after a nonzero presence flag.
            val notification = if (parcel.readInt() != 0) Notification.CREATOR.createFromParcel(parcel) as Notification else null
            val offlineModeEnabled = parcel.readInt() != 0
            val result = parcel.readInt() != 0
            val resultCode = parcel.readInt()
            val resultMessage = parcel.readString()
            val subdomain = parcel.readString()
            // createStringArrayList reads the length and strings that writeStringList produced.
            val UUIDList = parcel.createStringArrayList()
            val versionMessage = parcel.readString()
            val wifiEventEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val wifiEventInterval = parcel.readDouble()
            // accessToken, resultMessage, subdomain and UUIDList are non-null properties, so a
            // parcel holding null for any of them throws NullPointerException here; versionMessage
            // alone is passed through as a possible null.
            return InitResponse(accessToken!!, activityTransitionEventEnabled, backgroundBeaconBetweenScanPeriod, backgroundBeaconScanPeriod, beaconEventEnabled, beaconEventInterval, beaconExitInterval, bluetoothDeviceEventEnabled, bundleListEnabled, foregroundBeaconBetweenScanPeriod, foregroundBeaconScanPeriod, geofenceEventEnabled, geofenceList, gsmEventEnabled, gsmEventInterval, initConditions, locationAccuracy, locationUpdateEventEnabled, locationUpdateEventInterval, notification, offlineModeEnabled, result, resultCode, resultMessage!!, subdomain!!, UUIDList!!, versionMessage, wifiEventEnabled, wifiEventInterval)
        }

        /**
         * Parcel calls this to make typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<InitResponse?> {
            return arrayOfNulls(size)
        }
    }
}
