/*
 * Carries the fields of an init request and flattens them to and from an Android Parcel.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in that same order; the CREATOR companion object hands that constructor to the platform.
 * Nullable numbers, nullable booleans and the carrier are preceded by an int presence flag (1 when
 * set, 0 when null), while strings use Parcel's own null handling. Any change to a field's
 * position or encoding must be made in both the writer and the reader, or every later field is
 * misread.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.Carrier
import com.zennenix.sdk.core.service.models.Location

/**
 * The lint check for a CREATOR field is suppressed; the companion object below is named CREATOR
 * and fills that role.
 */
@SuppressLint("ParcelCreator")
data class InitRequest(
    val adsEnabled: Boolean,
    val appKey: String,
    val applicationState: String,
    val appName: String?,
    val appVersion: String?,
    val batteryLevel: Double?,
    val batteryState: String?,
    val bluetoothEnabled: Boolean,
    val bundle: String,
    val bundleList: String?,
    val carrier: Carrier?,
    val ctid: String?,
    val handsetBrand: String,
    val handsetModel: String?,
    val handsetOS: String?,
    val idfa: String,
    val idfb: String?,
    val integrationId: String?,
    val language: String?,
    val location: Location,
    val networkStatus: String?,
    val notificationsEnabled: Boolean,
    val optionalKey: String?,
    val ostype: Int,
    val powerMode: Boolean?,
    val pushToken: String?,
    val rat: String?,
    val remoteNotificationsRegistered: Boolean?,
    val resolution: String?,
    val sdkVersion: String?,
    val sdkVersionCode: Int?,
    val timestamp: String?,
    val uuid: String,
) : Parcelable {

    /**
     * Reads values in exactly the order writeToParcel wrote them, so each flag int decides whether
     * a value follows. The !! reads for appKey, applicationState, bundle, handsetBrand, idfa and
     * uuid throw NullPointerException if the parcel holds a null string in those slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) Carrier.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        Location.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (adsEnabled) 1 else 0)
        parcel.writeString(appKey)
        parcel.writeString(applicationState)
        parcel.writeString(appName)
        parcel.writeString(appVersion)
        // A null batteryLevel writes only a 0, while 0.5 writes 1 and then 0.5, which is why the
        // reader checks the flag before calling readDouble.
        if (batteryLevel != null) {
            parcel.writeInt(1)
            parcel.writeDouble(batteryLevel)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(batteryState)
        parcel.writeInt(if (bluetoothEnabled) 1 else 0)
        parcel.writeString(bundle)
        parcel.writeString(bundleList)
        if (carrier != null) {
            parcel.writeInt(1)
            // The carrier's fields are appended inline after the flag, so Carrier.CREATOR must
            // consume exactly what it writes here.
            carrier.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(ctid)
        parcel.writeString(handsetBrand)
        parcel.writeString(handsetModel)
        parcel.writeString(handsetOS)
        parcel.writeString(idfa)
        parcel.writeString(idfb)
        parcel.writeString(integrationId)
        parcel.writeString(language)
        // Location is non-null and gets no presence flag, so the reader always calls
        // Location.CREATOR at this position.
        location.writeToParcel(parcel, 0)
        parcel.writeString(networkStatus)
        parcel.writeInt(if (notificationsEnabled) 1 else 0)
        parcel.writeString(optionalKey)
        // ostype is a plain Int and is written directly, with no flag.
        parcel.writeInt(ostype)
        // Nullable values are written as a presence flag followed by the value
        powerMode ?.also {
            parcel.writeInt(1)
            // True writes 1,1, false writes 1,0 and null writes only 0, so the reader gets back
            // all three states.
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(pushToken)
        parcel.writeString(rat)
        remoteNotificationsRegistered ?.also {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(resolution)
        parcel.writeString(sdkVersion)
        sdkVersionCode ?.also {
            parcel.writeInt(1)
            // A version code of 42 writes 1 and then 42. A null writes only 0.
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(timestamp)
        parcel.writeString(uuid)
    }

    /**
     * Returns 0, so no CONTENTS_FILE_DESCRIPTOR bit is reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InitRequest> {
        override fun createFromParcel(parcel: Parcel): InitRequest {
            return InitRequest(parcel)
        }

        /**
         * The array has the requested size and is filled with nulls, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<InitRequest?> {
            return arrayOfNulls(size)
        }
    }
}
