/*
 * Parcelable value holding an ordered list of Component entries plus id and sound strings.
 * writeToParcel emits the component count, each component in list order, then id and sound, and
 * CREATOR reads them back in that same order, so any change to one side must be mirrored on the
 * other.
 */
package com.zennenix.sdk.core.service.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Template(val components: List<Component>, val id: String, val sound: String) : Parcelable {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(components.size)
    for (component in components) {
      component.writeToParcel(dest, 0)
    }
    dest.writeString(id)
    dest.writeString(sound)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Template> {
    override fun createFromParcel(source: Parcel): Template {
      val componentsSize = source.readInt()
      val componentsList = ArrayList<Component>(componentsSize)
      var i = componentsSize
      while (i != 0) {
        componentsList.add(Component.CREATOR.createFromParcel(source))
        i--
      }
      val id = source.readString()
      val sound = source.readString()
      // The constructor takes non-null id and sound, so a null string read from the parcel throws
      // NullPointerException here.
      return Template(componentsList, id!!, sound!!)
    }

    override fun newArray(size: Int): Array<Template?> {
      return arrayOfNulls(size)
    }
  }
}
