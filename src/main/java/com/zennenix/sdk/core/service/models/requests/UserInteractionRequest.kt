/*
 * Carries a user interaction event and moves it through an Android Parcel. writeToParcel writes
 * the eleven fields in declaration order, and Creator.createFromParcel reads them back in that
 * order. Only componentId carries an int presence flag, while nullable strings rely on Parcel's
 * own null handling. CREATOR in the companion exposes the Creator.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.common.ToStringHelper

@SuppressLint("ParcelCreator")
data class UserInteractionRequest(
    val accessToken: String,
    val actionType: String?,
    val actionValue: String?,
    val componentId: Int?,
    val ctid: String?,
    val feedbackValue: String?,
    val interactionType: String,
    val pushOnlyContentId: String?,
    val templateId: String?,
    val timestamp: String?,
    val transactionId: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(actionType)
        parcel.writeString(actionValue)
        // A nullable value is written as a presence flag followed by the value.
        componentId?.let {
            // The reader reads an int and only reads componentId when that int is nonzero, so a
            // null leaves a single 0 here.
            ToStringHelper.writeTagged(parcel, 1, componentId)
        } ?: parcel.writeInt(0)
        parcel.writeString(ctid)
        parcel.writeString(feedbackValue)
        parcel.writeString(interactionType)
        parcel.writeString(pushOnlyContentId)
        parcel.writeString(templateId)
        parcel.writeString(timestamp)
        parcel.writeString(transactionId)
    }

    class Creator : Parcelable.Creator<UserInteractionRequest> {
        /**
         * Named arguments are evaluated in the order written here, and that order is the read
         * order. The !! reads throw if accessToken, interactionType or transactionId was written
         * as null.
         */
        override fun createFromParcel(parcel: Parcel): UserInteractionRequest = UserInteractionRequest(
            accessToken = parcel.readString()!!,
            actionType = parcel.readString(),
            actionValue = parcel.readString(),
            componentId = parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            ctid = parcel.readString(),
            feedbackValue = parcel.readString(),
            interactionType = parcel.readString()!!,
            pushOnlyContentId = parcel.readString(),
            templateId = parcel.readString(),
            timestamp = parcel.readString(),
            transactionId = parcel.readString()!!
        )

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<UserInteractionRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInteractionRequest> = Creator()
    }
}
