/*
 * Parcelable request payload that bundles an access token, an ActivityTransition, a Location and
 * assorted device-state values. writeToParcel and CREATOR.createFromParcel walk the fields in
 * exactly the same order, because a Parcel carries no field names. Booleans travel as ints 1 or 0.
 * Nullable numbers and booleans get a leading presence int, while nullable strings rely on
 * writeString and readString handling null themselves.
 */
package com.zennenix.sdk.core.service.models.requests

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zennenix.sdk.core.service.models.ActivityTransition
import com.zennenix.sdk.core.service.models.Location
import com.zennenix.sdk.core.common.ToStringHelper

@SuppressLint("ParcelCreator")
data class ActivityTransitionEventRequest(
  val accessToken: String,
  val activityTransition: ActivityTransition,
  val adsEnabled: Boolean,
  val applicationState: String,
  val batteryLevel: Double?,
  val batteryState: String?,
  val bluetoothEnabled: Boolean,
  val ctid: String?,
  val idfa: String,
  val location: Location,
  val networkStatus: String?,
  val notificationsEnabled: Boolean,
  val powerMode: Boolean?,
  val rat: String?,
  val remoteNotificationsRegistered: Boolean?,
  val timestamp: String?
) : Parcelable {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(accessToken)
    activityTransition.writeToParcel(dest, 0)
    dest.writeInt(if (adsEnabled) 1 else 0)
    dest.writeString(applicationState)
    // A presence int comes before the double: 1 followed by the value when set, or a lone 0 when
    // null, which the reader mirrors at the batteryLevel argument.
    if (batteryLevel != null) {
      dest.writeInt(1)
      dest.writeDouble(batteryLevel)
    } else {
      dest.writeInt(0)
    }
    dest.writeString(batteryState)
    dest.writeInt(if (bluetoothEnabled) 1 else 0)
    dest.writeString(ctid)
    dest.writeString(idfa)
    location.writeToParcel(dest, 0)
    dest.writeString(networkStatus)
    dest.writeInt(if (notificationsEnabled) 1 else 0)
    // The reader expects a nonzero presence int followed by one int read as the boolean, so the
    // data writeTagged puts in the parcel has to match that pair.
    if (powerMode != null) {
      ToStringHelper.writeTagged(dest, 1, powerMode)
    } else {
      dest.writeInt(0)
    }
    dest.writeString(rat)
    if (remoteNotificationsRegistered != null) {
      ToStringHelper.writeTagged(dest, 1, remoteNotificationsRegistered)
    } else {
      dest.writeInt(0)
    }
    dest.writeString(timestamp)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<ActivityTransitionEventRequest> {
    override fun createFromParcel(source: Parcel): ActivityTransitionEventRequest {
      // Kotlin evaluates these arguments left to right, so their order is the read order and must
      // match the write order field for field. The !! reads are for non-null String fields and
      // throw on a null read.
      return ActivityTransitionEventRequest(
        source.readString()!!,
        ActivityTransition.CREATOR.createFromParcel(source),
        source.readInt() != 0,
        source.readString()!!,
        if (source.readInt() != 0) {
          source.readDouble()
        } else {
          null
        },
        source.readString(),
        source.readInt() != 0,
        source.readString(),
        source.readString()!!,
        Location.CREATOR.createFromParcel(source),
        source.readString(),
        source.readInt() != 0,
        if (source.readInt() != 0) {
          source.readInt() != 0
        } else {
          null
        },
        source.readString(),
        if (source.readInt() != 0) {
          source.readInt() != 0
        } else {
          null
        },
        source.readString()
      )
    }

    /**
     * Supplies a null-filled array of the requested size for Parcel's typed-array reads.
     */
    override fun newArray(size: Int): Array<ActivityTransitionEventRequest?> {
      return arrayOfNulls(size)
    }
  }
}
