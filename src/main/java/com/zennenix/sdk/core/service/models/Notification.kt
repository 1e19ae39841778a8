/*
 * Notification carries one notification, with optional image, push-only content and templates,
 * through a Parcel. Fields are written in constructor order and read back in that same order.
 * Nested objects are written inline by their own writeToParcel and rebuilt by their CREATOR, so
 * each nested writer and reader must also stay in step. Nullable objects and the Boolean use a
 * presence int, while nullable strings rely on writeString recording null itself.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Notification(
        val delay: Double,
        val demo: Boolean?,
        val id: Int,
        val image: Image?,
        val impressionLink: String?,
        val pushOnlyContent: PushOnlyContent?,
        val sound: String,
        val templates: List<Template>?,
        val text: String,
        val threadId: String?,
        val title: String?,
        val transactionId: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(delay)
        // Nullable values are preceded by 1 when present and replaced by 0 when null
        demo?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
        parcel.writeInt(id)
        // The image and push-only content are written inline right after their marker. Any change
        // in their size or layout shifts every field that follows.
        image?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) }
                ?: parcel.writeInt(0)
        parcel.writeString(impressionLink)
        pushOnlyContent?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) }
                ?: parcel.writeInt(0)
        parcel.writeString(sound)
        // Templates are written as marker 1, then the count, then each element. An empty list
        // writes 1,0 and reads back as an empty list, not as null.
        templates?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { l -> l.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        parcel.writeString(text)
        // threadId and title may be null, and writeString stores that directly, so no marker is
        // needed.
        parcel.writeString(threadId)
        parcel.writeString(title)
        parcel.writeString(transactionId)
    }

    companion object CREATOR : Parcelable.Creator<Notification> {
        override fun createFromParcel(`in`: Parcel): Notification {
            // sound, text and transactionId are non-null and are read with !!, so a null string at
            // their position throws.
            return Notification(
                    delay = `in`.readDouble(),
                    demo = if (`in`.readInt() != 0) `in`.readInt() != 0 else null,
                    id = `in`.readInt(),
                    image = if (`in`.readInt() != 0) Image.CREATOR.createFromParcel(`in`) else null,
                    impressionLink = `in`.readString(),
                    pushOnlyContent = if (`in`.readInt() != 0) PushOnlyContent.CREATOR.createFromParcel(`in`) else null,
                    sound = `in`.readString()!!,
                    templates = if (`in`.readInt() != 0) {
                        // i counts down the templates still to read, so a count of 2 reads two and
                        // stops at 0. The same count also presizes the list.
                        var i = `in`.readInt()
                        ArrayList<Template>(i).apply {
                            while (i != 0) {
                                add(Template.CREATOR.createFromParcel(`in`))
                                i--
                            }
                        }
                    } else null,
                    text = `in`.readString()!!,
                    threadId = `in`.readString(),
                    title = `in`.readString(),
                    transactionId = `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }
}
