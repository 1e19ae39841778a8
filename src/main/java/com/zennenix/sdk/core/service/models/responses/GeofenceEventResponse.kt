/*
 * Carries a list of geofences, an optional notification and an outcome flag, code and message
 * across a Parcel. The list goes first as a count followed by each geofence's own parcel data,
 * then the remaining fields follow in the event response's order. createFromParcel must consume
 * exactly what writeToParcel produced, in order.
 */
package com.zennenix.sdk.core.service.models.responses

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ZennenixGeofence
import com.zennenix.sdk.core.service.models.Notification

@SuppressLint("ParcelCreator")
data class GeofenceEventResponse(
    val geofenceList: List<ZennenixGeofence>,
    val notification: Notification?,
    val result: Boolean,
    val resultCode: Int,
    val resultMessage: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = geofenceList
        val listItems = geofenceList.size

        // The count tells the reader how many geofence records to consume; an empty list writes
        // only a zero.
        parcel.writeInt(listItems)
        list.forEach { t -> t.writeToParcel(parcel, 0) }

        // Presence marker precedes the optional notification
        if (notification != null) {
            parcel.writeInt(1)
            notification.writeToParcel(parcel, 0)
        }
        else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (result) 1 else 0)

        parcel.writeInt(resultCode)
        parcel.writeString(resultMessage)
    }

    companion object CREATOR : Parcelable.Creator<GeofenceEventResponse> {
        override fun createFromParcel(parcel: Parcel): GeofenceEventResponse {
            var listItems = parcel.readInt()
            // Presizing with the count avoids regrowth; for a count of 3 the loop runs three
            // times, reading three geofences before the notification marker.
            val list: ArrayList<ZennenixGeofence> = ArrayList(listItems)

            while(listItems != 0) {
                list.add(ZennenixGeofence.CREATOR.createFromParcel(parcel))
                listItems--
            }

            return GeofenceEventResponse(
                list,
                if (parcel.readInt() != 0)
                    Notification.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<GeofenceEventResponse?> {
            return arrayOfNulls(size)
        }
    }
}
