/*
 * A point with optional lat, lon and alt. Each is parcelled as an int presence flag, followed by a
 * double only when the value is present.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class Point(
    val lat: Double? = null,
    val lon: Double? = null,
    val alt: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order lat, lon, alt must match createFromParcel, because Message embeds this output
     * inline in its own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            lat?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)

            lon?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)

            alt?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Point> {
            // A nonzero flag means a double follows, so an all-null point consumes only three
            // ints.
            override fun createFromParcel(parcel: Parcel) = Point(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )

            override fun newArray(size: Int) = arrayOfNulls<Point>(size)
        }
    }
}
