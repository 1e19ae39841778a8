/*
 * Holds one notification's settings and optional rich content, and turns it into an Android Parcel
 * and back. writeToParcel writes every field in a fixed order and puts an int flag before each
 * nullable nested object or enum. Creator.createFromParcel reads the same sequence back and hands
 * nested objects to their own CREATOR fields.
 */
package com.zennenix.sdk.core.clients.responses.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class NotificationContent(
    override val id: String,
    val displayWhenInForeground: Boolean,
    val delayInSeconds: Double,
    val title: String?,
    val text: String,
    val image: RemoteImage?,
    val groupingKey: String?,
    val soundResourceKey: String?,
    val handling: ContentInteraction?,
    val uiContentType: ContentType?,
    val uiContent: ViewCollectionContent?
) : Parcelable, IAmAContent {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is a format shared with createFromParcel. Adding, removing or
     * reordering a write without the matching read shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Booleans are stored as an int, 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (displayWhenInForeground) 1 else 0)
        dest.writeDouble(delayInSeconds)
        dest.writeString(title)
        dest.writeString(text)
        // The reader checks this flag to decide whether nested data follows: 1 before the image's
        // own fields, or a lone 0 when there is no image. With a null image, the next value read
        // is groupingKey.
        if (image != null) {
            dest.writeInt(1)
            image.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(groupingKey)
        dest.writeString(soundResourceKey)
        if (handling != null) {
            dest.writeInt(1)
            handling.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // The enum is written by its constant name. On reading, valueOf throws
        // IllegalArgumentException if the name matches no ContentType constant.
        if (uiContentType != null) {
            dest.writeInt(1)
            dest.writeString(uiContentType.name)
        } else {
            dest.writeInt(0)
        }

        if (uiContent != null) {
            dest.writeInt(1)
            uiContent.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<NotificationContent> {
        override fun createFromParcel(parcel: Parcel): NotificationContent {
            // !! throws NullPointerException if a null string is read here or for text.
            val id = parcel.readString()!!
            val displayWhenInForeground = parcel.readInt() != 0
            val delayInSeconds = parcel.readDouble()
            val title = parcel.readString()
            val text = parcel.readString()!!
            val image = if (parcel.readInt() != 0) {
                RemoteImage.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val groupingKey = parcel.readString()
            val soundResourceKey = parcel.readString()
            val handling = if (parcel.readInt() != 0) {
                ContentInteraction.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val contentType = if (parcel.readInt() != 0) {
                ContentType.valueOf(parcel.readString()!!)
            } else {
                null
            }
            val uiContent = if (parcel.readInt() != 0) {
                ViewCollectionContent.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            return NotificationContent(
                id,
                displayWhenInForeground,
                delayInSeconds,
                title,
                text,
                image,
                groupingKey,
                soundResourceKey,
                handling,
                contentType,
                uiContent,
            )
        }

        override fun newArray(size: Int): Array<NotificationContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NotificationContent> = Creator()
    }
}
