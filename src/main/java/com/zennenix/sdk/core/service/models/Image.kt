/*
 * Image is a Parcelable pair of type and url strings. The two strings are written and read back in
 * that order.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Image(
    val type: String,
    val url: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(type)
            writeString(url)
        }
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        /**
         * Both strings must come back in write order. The !! relies on them having been written
         * non-null, as the non-null properties ensure.
         */
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
