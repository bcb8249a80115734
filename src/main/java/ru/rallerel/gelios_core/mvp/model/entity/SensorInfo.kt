/*
 * A sensor's id, name, key, measure and visibility, all non-null and parcelled in a fixed order.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class SensorInfo(
    val id: Long = NO_ID,
    val name: String = "",
    val key: String = "",
    val measure: String = "",
    val isVisible: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(key)
        parcel.writeString(measure)
        // The boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isVisible) 1 else 0)
    }

    companion object {
        /**
         * Id used when a SensorInfo is built without one.
         */
        private const val NO_ID = -1L

        @JvmField
        val CREATOR = object : Parcelable.Creator<SensorInfo> {
            // The strings were written from non-null fields. A null string in the parcel would
            // throw NullPointerException at !!.
            override fun createFromParcel(parcel: Parcel) = SensorInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<SensorInfo>(size)
        }
    }
}
