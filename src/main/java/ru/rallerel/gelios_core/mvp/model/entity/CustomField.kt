/*
 * Carries a key/value string pair through an Android Parcel; both default to empty strings.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class CustomField @JvmOverloads constructor(
  var key:String = "",
  var value: String = "")
  :Parcelable{

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(key)
    parcel.writeString(value)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<CustomField> {
    override fun createFromParcel(parcel: Parcel): CustomField {
      // Key is read before value, mirroring writeToParcel; both were written from non-null
      // Strings, so the !! assertions hold.
      return CustomField(parcel.readString()!!, parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<CustomField?> {
      return arrayOfNulls(size)
    }
  }
}
