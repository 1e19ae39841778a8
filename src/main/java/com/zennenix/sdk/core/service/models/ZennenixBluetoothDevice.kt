/*
 * Moves one Bluetooth device description between components as a Parcelable. Fields are written
 * and read in declaration order. The nullable ints category, subCategory and type each carry an
 * int presence flag, while macAddress and name are written as plain nullable strings.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ZennenixBluetoothDevice(
    val macAddress: String?,
    val category: Int?,
    val name: String?,
    val state: Int,
    val subCategory: Int?,
    val type: Int?,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * state is never null, so it is written with no flag. The other ints are written as 1 followed
     * by the value, or as a lone 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddress)
        category?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(name)
        parcel.writeInt(state)
        subCategory?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<ZennenixBluetoothDevice> {
        /**
         * The reads must follow the write order exactly. For example, category = 3 and type = null
         * are written as 1, 3 … 0, so the reader reads 3 for category and consumes only the single
         * 0 for type.
         */
        override fun createFromParcel(parcel: Parcel) = ZennenixBluetoothDevice(
            macAddress = parcel.readString(),
            category = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            name = parcel.readString(),
            state = parcel.readInt(),
            subCategory = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            type = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
        )

        override fun newArray(size: Int) = arrayOfNulls<ZennenixBluetoothDevice>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZennenixBluetoothDevice> = Creator()
    }
}
