/*
 * Holds an image's format and source string and writes them to a parcel as two strings, the format
 * by its enum name first and then the source. createFromParcel reads them back in that order.
 */
package com.zennenix.sdk.core.clients.responses.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RemoteImage(val format: RemoteImageFormat, val source: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(format.name)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RemoteImage> {
        override fun createFromParcel(parcel: Parcel): RemoteImage {
            // valueOf throws IllegalArgumentException for a name with no matching
            // RemoteImageFormat constant, and !! throws if either string is null.
            return RemoteImage(
                RemoteImageFormat.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RemoteImage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RemoteImage> = Creator()
    }
}
