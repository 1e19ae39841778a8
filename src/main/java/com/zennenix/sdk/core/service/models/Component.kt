/*
 * Component is a Parcelable that holds an optional Action plus numeric fields and type/url
 * strings. The Action, when present, is serialized inline in the same parcel. For that reason, the
 * position where it is written and the position where it is read must line up exactly for the
 * fields after it to decode correctly.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Component(
    val action: Action?,
    val delay: Double,
    val height: Double,
    val horizontalBias: Double,
    val id: Int,
    val type: String,
    val url: String,
    val verticalBias: Double,
    val width: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A 1 flag is followed by the Action's own writeToParcel into this same parcel. A null
            // Action writes only 0.
            action?.apply {
                writeInt(1)
                writeToParcel(parcel, 0)
            } ?: writeInt(0)
            writeDouble(delay)
            writeDouble(height)
            writeDouble(horizontalBias)
            writeInt(id)
            writeString(type)
            writeString(url)
            writeDouble(verticalBias)
            writeDouble(width)
        }
    }

    companion object CREATOR : Parcelable.Creator<Component> {
        /**
         * When the flag is nonzero, Action.CREATOR consumes the Action's data from the current
         * parcel position before delay is read. The !! on type and url assumes both were written
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): Component {
            return parcel.run {
                Component(
                    if (readInt() != 0)
                        Action.CREATOR.createFromParcel(parcel)
                    else
                        null,
                    readDouble(),
                    readDouble(),
                    readDouble(),
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readDouble(),
                    readDouble()
                )
            }
        }

        override fun newArray(size: Int): Array<Component?> {
            return arrayOfNulls(size)
        }
    }
}
