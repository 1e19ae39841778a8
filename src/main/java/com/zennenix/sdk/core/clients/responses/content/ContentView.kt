/*
 * Writes the two enums by name, then the source, then the unit by name and the four doubles.
 * Creator reads them back in exactly that order, so a change to either side must be made to the
 * other.
 */
package com.zennenix.sdk.core.clients.responses.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * One remote view (an image or a web page) of a view collection, placed by biases and sized in
 * the given layout unit.
 */
@SuppressLint("ParcelCreator")
data class ContentView(
    val type: ContentViewRemoteComponentType,
    val source: String,
    val unit: ContentViewComponentLayoutUnit,
    val horizontalBias: Double,
    val verticalBias: Double,
    val width: Double,
    val height: Double
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(source)
        parcel.writeString(unit.name)
        parcel.writeDouble(horizontalBias)
        parcel.writeDouble(verticalBias)
        parcel.writeDouble(width)
        parcel.writeDouble(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ContentView> {
        override fun createFromParcel(parcel: Parcel): ContentView {
            // valueOf throws on a name with no matching constant, and !! throws on a null string,
            // so a parcel from another layout fails at this point.
            return ContentView(
                ContentViewRemoteComponentType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                ContentViewComponentLayoutUnit.valueOf(parcel.readString()!!),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ContentView?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContentView> = Creator()
    }
}
