/*
 * Holds a background color string and an opacity percentage, and writes them to a parcel as a
 * string followed by a double. createFromParcel reads them back in the same order.
 */
package com.zennenix.sdk.core.clients.responses.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ViewCollectionBackgroundLayer(val color: String, val opacityPercentage: Double) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeDouble(opacityPercentage)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ViewCollectionBackgroundLayer> {
        override fun createFromParcel(parcel: Parcel): ViewCollectionBackgroundLayer {
            // Kotlin evaluates these arguments left to right, so the color string is read before
            // the double, matching writeToParcel. A null color throws NullPointerException through
            // !!.
            return ViewCollectionBackgroundLayer(parcel.readString()!!, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<ViewCollectionBackgroundLayer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ViewCollectionBackgroundLayer> = Creator()
    }
}
