/*
 * Carries an outcome flag, code and message plus an optional notification across a Parcel.
 * writeToParcel lays the fields out in a fixed order and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.zennenix.sdk.core.service.models.responses

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.Notification

@SuppressLint("ParcelCreator")
data class BaseEventResponse(
    val notification: Notification?,
    val result: Boolean,
    val resultCode: Int,
    val resultMessage: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence marker precedes the optional notification
        if (notification != null) {
            parcel.writeInt(1)
            notification.writeToParcel(parcel, 0)
        }
        else {
            parcel.writeInt(0)
        }

        // Booleans travel as ints, 1 for true and 0 for false; the reader takes any nonzero value
        // as true.
        parcel.writeInt(if (result) 1 else 0)

        parcel.writeInt(resultCode)
        parcel.writeString(resultMessage)
    }

    companion object CREATOR : Parcelable.Creator<BaseEventResponse> {
        override fun createFromParcel(parcel: Parcel): BaseEventResponse {
            // Arguments are evaluated top to bottom, matching the write order, and the marker int
            // decides whether notification data follows.
            return BaseEventResponse(
                if (parcel.readInt() != 0)
                    Notification.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<BaseEventResponse?> {
            return arrayOfNulls(size)
        }
    }
}
