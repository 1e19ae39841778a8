/*
 * Groups an id, an ordered list of content views, a background layer and a fullscreen flag, and
 * writes them to a parcel. The list is written as a count followed by each view's own fields.
 * createFromParcel reads the count first, rebuilds that many views through ContentView.CREATOR,
 * and then reads the background layer and the flag.
 */
package com.zennenix.sdk.core.clients.responses.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ViewCollectionContent(
    override val id: String,
    val views: List<ContentView>,
    val backgroundLayer: ViewCollectionBackgroundLayer,
    val isFullscreen: Boolean,
) : Parcelable, IAmAContent {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The count prefix tells the reader where the list ends. With three views it writes 3 and
        // then three views; with none it writes just 0, and the reader builds an empty list.
        parcel.writeInt(views.size)
        views.forEach { contentView -> contentView.writeToParcel(parcel, 0) }
        backgroundLayer.writeToParcel(parcel, 0)
        parcel.writeInt(if (isFullscreen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ViewCollectionContent> {
        override fun createFromParcel(parcel: Parcel): ViewCollectionContent {
            val id = parcel.readString()!!
            val viewCount = parcel.readInt()
            val views = ArrayList<ContentView>(viewCount)

            (0..< viewCount).forEach {
               views.add(ContentView.CREATOR.createFromParcel(parcel))
            }

            val backgroundLayer = ViewCollectionBackgroundLayer.CREATOR.createFromParcel(parcel)
            val isFullscreen = parcel.readInt() != 0
            return ViewCollectionContent(
                id, views, backgroundLayer, isFullscreen
            )
        }

        override fun newArray(size: Int): Array<ViewCollectionContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ViewCollectionContent> = Creator()
    }
}
