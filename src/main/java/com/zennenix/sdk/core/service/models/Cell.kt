/*
 * Cell is a Parcelable record of one cell's codes and signal readings, most of them nullable
 * integers. writeToParcel flattens the fields in declaration order, and createFromParcel rebuilds
 * them in that same order. The two methods must stay in lockstep: adding, removing or reordering a
 * field in one of them without the other shifts every later value onto the wrong property.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Cell(
    var mcc: String?,
    var mnc: String?,
    var lac: Int?,
    var cid: Int?,
    val arfcn: Int?,
    var psc: Int?,
    var asuLevel: Int?,
    var signalLevel: Int?,
    var dbm: Int?,
    var type: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // writeString accepts null directly, so mcc and mnc need no presence flag. They are
            // read back with plain readString.
            writeString(mcc)
            writeString(mnc)
            // Each nullable value is written as a presence flag followed by the value
            lac?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            cid?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            arfcn?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            psc?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            asuLevel?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            signalLevel?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            dbm?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
            type?.apply { writeInt(1); writeInt(this) } ?: writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Cell> {
        /**
         * Each nullable Int is read as a flag and then, only when the flag is nonzero, a value.
         * For example, lac = 5 is stored as 1, 5 and read back as 5. A null lac is stored as the
         * single int 0, so only one int is consumed and the next field's flag is read immediately
         * after it.
         */
        override fun createFromParcel(parcel: Parcel): Cell {
            return parcel.run {
                // The arguments are positional and follow the constructor order: lac, cid, arfcn,
                // psc, asuLevel, signalLevel, dbm, type. This matches the write order above.
                Cell(
                    readString(),
                    readString(),
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null,
                    if (readInt() != 0)
                        readInt()
                    else
                        null
                )
            }
        }

        override fun newArray(size: Int): Array<Cell?> {
            return arrayOfNulls(size)
        }
    }
}
