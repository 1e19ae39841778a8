package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * One detected activity transition: the activity (walking, in vehicle ...), whether it was
 * entered or exited, and when (elapsed real time in nanoseconds).
 */
@SuppressLint("ParcelCreator")
data class ActivityTransition(
    val activityType: String,
    val transitionType: String,
    val elapsedRealTimeNanos: Double
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityType)
        parcel.writeString(transitionType)
        parcel.writeDouble(elapsedRealTimeNanos)
    }

    companion object CREATOR : Parcelable.Creator<ActivityTransition> {
        override fun createFromParcel(parcel: Parcel): ActivityTransition {
            return ActivityTransition(parcel.readString()!!, parcel.readString()!!, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<ActivityTransition?> {
            return arrayOfNulls(size)
        }
    }
}
