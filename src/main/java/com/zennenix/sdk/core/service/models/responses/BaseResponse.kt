/*
 * Carries an outcome flag, code and message across a Parcel, using the event response's layout
 * without the notification marker and body.
 */
package com.zennenix.sdk.core.service.models.responses

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class BaseResponse(
    val result: Boolean,
    val resultCode: Int,
    val resultMessage: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (result) 1 else 0)

        parcel.writeInt(resultCode)
        parcel.writeString(resultMessage)
    }

    companion object CREATOR : Parcelable.Creator<BaseResponse> {
        override fun createFromParcel(parcel: Parcel): BaseResponse {
            // Reads in write order: flag int, code, message; the message is never null when
            // written, so the non-null assertion holds for parcels written here.
            return BaseResponse(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<BaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}
