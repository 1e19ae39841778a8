package com.zennenix.sdk.core.clients.responses.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * What a campaign does when it is handled: a command, when it runs, and the command's value
 * (a url, a number, a sound resource key ...).
 */
@SuppressLint("ParcelCreator")
data class ContentInteraction(
    val command: ContentCommandName,
    val timing: ContentCommandTiming,
    val value: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(command.name)
        parcel.writeString(timing.name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ContentInteraction> {
        override fun createFromParcel(parcel: Parcel): ContentInteraction {
            return ContentInteraction(
                ContentCommandName.valueOf(parcel.readString()!!),
                ContentCommandTiming.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ContentInteraction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContentInteraction> = Creator()
    }
}
