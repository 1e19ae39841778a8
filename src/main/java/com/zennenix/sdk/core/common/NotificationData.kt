/*
 * Writes the entry count followed by key/value pairs, and Creator reads the count back and then
 * exactly that many pairs.
 */
package com.zennenix.sdk.core.common

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The key-value data a remote notification carries.
 */
@SuppressLint("ParcelCreator")
data class NotificationData(val values: Map<String, String>) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so that the reader knows how many pairs follow.
        parcel.writeInt(values.size)
        values.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            val size = parcel.readInt()
            // LinkedHashMap keeps the pairs in the order they were written.
            val values = LinkedHashMap<String, String>(size)
            // The key is read before the value because Kotlin evaluates the index before the
            // assigned value. A null key or value throws.
            repeat(size) { values[parcel.readString()!!] = parcel.readString()!! }
            return NotificationData(values)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NotificationData> = Creator()
    }
}
