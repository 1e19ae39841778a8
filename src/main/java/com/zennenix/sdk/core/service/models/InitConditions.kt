/*
 * InitConditions is a Parcelable that carries a refresh period and a list of trigger parameter
 * strings. Its writeToParcel and CREATOR handle the double first and the list second.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class InitConditions(val refreshPeriod: Double, val triggerParameters: List<String>) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeDouble(refreshPeriod)
            // writeStringList stores the list's size followed by each string.
            // createStringArrayList reverses this into a new ArrayList.
            writeStringList(triggerParameters)
        }
    }

    companion object CREATOR : Parcelable.Creator<InitConditions> {
        override fun createFromParcel(parcel: Parcel): InitConditions {
            // The !! is satisfied because triggerParameters is non-null, so a list is always
            // written.
            return InitConditions(
                parcel.readDouble(),
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<InitConditions?> {
            return arrayOfNulls(size)
        }
    }
}
