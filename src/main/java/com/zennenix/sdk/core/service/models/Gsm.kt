/*
 * Carries the operator name and a list of cells through a Parcel. The list is written as its size
 * followed by each cell's own parcel form. createFromParcel reads the fields back in that same
 * order, so both methods must change together.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The mobile network as the device sees it: the operator and the cells in reach.
 */
@SuppressLint("ParcelCreator")
data class Gsm(
    val networkOperator: String?,
    val cells: List<Cell>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(networkOperator)
        parcel.writeInt(cells.size)
        cells.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<Gsm> {
        override fun createFromParcel(parcel: Parcel): Gsm {
            val networkOperator = parcel.readString()
            val count = parcel.readInt()
            val cells = ArrayList<Cell>(count)
            // Reads exactly count cells, so a count of 0 leaves the list empty.
            repeat(count) { cells.add(Cell.CREATOR.createFromParcel(parcel)) }
            return Gsm(networkOperator, cells)
        }

        override fun newArray(size: Int): Array<Gsm?> {
            return arrayOfNulls(size)
        }
    }
}
