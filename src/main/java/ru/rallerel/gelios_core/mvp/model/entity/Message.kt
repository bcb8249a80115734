/*
 * Holds one message record and moves it through an Android Parcel field by field. writeToParcel
 * and CREATOR.createFromParcel must use the same order and encoding. Nullable numbers get an int
 * presence flag. Nested Point and Sensor objects are written by their own writeToParcel and read
 * back through their own CREATOR.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class Message(
    val time: Long? = null,
    val lastTimeInMove: Long? = null,
    val position: Point? = null,
    val speed: Int? = 0,
    val course: Int? = 0,
    val sats: Int? = null,
    val address: String? = null,
    val params: String? = null,
    val sensors: List<Sensor> = listOf(),
    val height: Double = 0.0,
    val allFlsVirtualSensor: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Flag 1 then the value, or flag 0 alone. For example, time = 5 writes 1 and then 5L,
            // while null writes only 0, so the reader checks the flag before reading a long.
            time?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)

            lastTimeInMove?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)

            // Point writes its flags and doubles inline with no length prefix, so the reader
            // passes this same parcel to Point.CREATOR right after the flag.
            position?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)

            speed?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            course?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            sats?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            writeString(address)
            writeString(params)
            // The count comes first so the reader can size the list. An empty list writes 0 and no
            // Sensor data.
            writeInt(sensors.size)
            sensors.forEach { it.writeToParcel(this, flags) }
            // height is non-null, so it has no flag.
            writeDouble(height)

            allFlsVirtualSensor?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Message> {
            // Reads in write order. A null speed or course stays null after a round trip and does
            // not take the 0 default.
            override fun createFromParcel(parcel: Parcel) = Message(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) Point.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                MutableList(parcel.readInt()) { Sensor.CREATOR.createFromParcel(parcel) },
                parcel.readDouble(),
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )

            override fun newArray(size: Int) = arrayOfNulls<Message>(size)
        }
    }
}
