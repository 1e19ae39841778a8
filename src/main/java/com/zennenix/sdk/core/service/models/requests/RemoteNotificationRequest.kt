/*
 * Carries the state sent with a remote notification request and moves it through an Android
 * Parcel. writeToParcel lays the sixteen fields out in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so the two methods must change
 * together. Nullable Boolean and Double fields carry a leading int flag. The companion CREATOR
 * exposes the Creator.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.Location
import com.zennenix.sdk.core.common.NotificationData
import com.zennenix.sdk.core.common.ToStringHelper

@SuppressLint("ParcelCreator")
data class RemoteNotificationRequest(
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
    val remoteNotificationData: NotificationData,
    val remoteNotificationsRegistered: Boolean?,
    val timestamp: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads an int and only reads a second int as the Boolean when the first
        // is nonzero, so a null wifiEnabled must leave a single 0 here.
        wifiEnabled?.let {
            ToStringHelper.writeTagged(parcel, 1, it)
        } ?: parcel.writeInt(0)
        // Non-null Booleans are stored as 1 or 0 with no flag, and the reader treats any nonzero
        // int as true.
        parcel.writeInt((adsEnabled).let { if (it) 1 else 0 })
        parcel.writeString(accessToken)
        parcel.writeString(applicationState)
        // For example, 0.5 is stored as 1 followed by 0.5, and null is stored as a lone 0.
        if (batteryLevel != null) {
            parcel.writeInt(1)
            parcel.writeDouble(batteryLevel)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(batteryState)
        parcel.writeString(ctid)
        parcel.writeString(idfa)
        // Location is written inline with no presence flag and is read back by Location.CREATOR at
        // this same position.
        location.writeToParcel(parcel, 0)
        parcel.writeString(networkStatus)
        parcel.writeInt((notificationsEnabled).let { if (it) 1 else 0 })
        powerMode?.let {
            ToStringHelper.writeTagged(parcel, 1, it)
        } ?: parcel.writeInt(0)
        parcel.writeString(rat)
        // writeValue records the value's type, which is why the reader passes NotificationData's
        // class loader to readValue and then casts the result.
        parcel.writeValue(remoteNotificationData)
        remoteNotificationsRegistered?.let {
            ToStringHelper.writeTagged(parcel, 1, it)
        } ?: parcel.writeInt(0)
        parcel.writeString(timestamp)
    }

    class Creator : Parcelable.Creator<RemoteNotificationRequest> {
        override fun createFromParcel(parcel: Parcel): RemoteNotificationRequest {
            // Arguments are evaluated in the order they are written, which fixes the read order.
            // The !! reads throw if a required string was written as null.
            return RemoteNotificationRequest(
                wifiEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                adsEnabled = parcel.readInt() != 0,
                accessToken = parcel.readString()!!,
                applicationState = parcel.readString()!!,
                batteryLevel = if (parcel.readInt() != 0) parcel.readDouble() else null,
                batteryState = parcel.readString(),
                ctid = parcel.readString(),
                idfa = parcel.readString()!!,
                location = Location.CREATOR.createFromParcel(parcel) as Location,
                networkStatus = parcel.readString(),
                notificationsEnabled = parcel.readInt() != 0,
                powerMode = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                rat = parcel.readString(),
                remoteNotificationData = parcel.readValue(NotificationData::class.java.classLoader) as NotificationData,
                remoteNotificationsRegistered = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                timestamp = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RemoteNotificationRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteNotificationRequest> = Creator()
    }
}
