/*
 * Moves a remote notification, made up of its type, an optional url and its NotificationData
 * payload, between components as a Parcelable.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.common.NotificationData

@SuppressLint("ParcelCreator")
data class ZennenixRemoteNotification(
    val type: String,
    val url: String?,
    val data: NotificationData,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        // writeValue tags the payload with its kind so that readValue can restore it. The payload
        // is read back with NotificationData's class loader and cast, so anything else in that
        // slot fails the cast.
        parcel.writeValue(data)
    }

    class Creator : Parcelable.Creator<ZennenixRemoteNotification> {
        override fun createFromParcel(parcel: Parcel) = ZennenixRemoteNotification(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readValue(NotificationData::class.java.classLoader) as NotificationData
        )

        override fun newArray(size: Int) = arrayOfNulls<ZennenixRemoteNotification>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZennenixRemoteNotification> = Creator()
    }
}
