/*
 * Four nullable strings for a sensor, parcelled as plain strings in a fixed order.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class Sensor(
    val name: String? = "",
    val value: String? = "",
    val key: String? = "",
    val textValue: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * There are no presence flags because Parcel.writeString stores null itself. readString then
     * returns null rather than the "" default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(value)
            writeString(key)
            writeString(textValue)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Sensor> {
            // Reads in write order. Message reads sensors back to back, so changing this order
            // shifts every later field.
            override fun createFromParcel(parcel: Parcel) = Sensor(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Sensor>(size)
        }
    }
}
