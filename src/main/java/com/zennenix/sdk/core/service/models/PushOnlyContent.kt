/*
 * PushOnlyContent carries an optional action and an id through a Parcel. The action is written
 * inline after a 1 marker, or as a single 0 when it is null.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PushOnlyContent(
        val action: Action?,
        val id: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        action?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) }
                ?: parcel.writeInt(0)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<PushOnlyContent> {
        /**
         * The marker is read before the Action, and only a nonzero marker builds one. The id is
         * non-null, so its !! throws if the value at that position is null.
         */
        override fun createFromParcel(`in`: Parcel) = PushOnlyContent(
                action = if (`in`.readInt() != 0) Action.CREATOR.createFromParcel(`in`) else null,
                id = `in`.readString()!!)

        override fun newArray(size: Int): Array<PushOnlyContent?> {
            return arrayOfNulls(size)
        }
    }
}
