/*
 * Carrier is a Parcelable value holding a carrier's mcc, mnc and name strings. writeToParcel and
 * the CREATOR write and read them in the same fixed order.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Carrier(val mcc: String, val mnc: String, val name: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(mcc)
            writeString(mnc)
            writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<Carrier> {
        /**
         * Fields are read in the order they were written: mcc, mnc, name. The !! assumes each
         * string was written non-null, which the non-null constructor types guarantee.
         */
        override fun createFromParcel(parcel: Parcel): Carrier {
            return Carrier(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Carrier?> {
            return arrayOfNulls(size)
        }
    }
}
