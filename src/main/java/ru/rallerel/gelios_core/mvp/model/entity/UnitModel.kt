/*
 * Holds one unit's data as an immutable data class and flattens it into an Android Parcel so it
 * can be passed between components. writeToParcel writes the fields in a fixed sequence, and
 * Creator.createFromParcel reads them back in exactly the same sequence, so the two must always be
 * changed together. Nullable nested objects and doubles are preceded by a 0/1 presence flag, and
 * lists and maps by their element count. The static CREATOR field is what the framework and
 * UnitsGroup use to rebuild instances.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so UnitModel() with no arguments builds an empty, unselected,
 * non-stub unit.
 */
data class UnitModel (
    val id: Long = 0L,

    /**
     * Служебный объект-заглушка вместо настоящего объекта.
     * При подсчёте выбранных объектов группы не учитывается.
     */

    val isStub: Boolean = false,

    val name: String = "",
    val phone: String? = null,
    val icon: String? = null,
    val lastMessage: Message? = null,
    val driverName: String? = null,
    val driverPhone: String? = null,
    val sensorsInfo: List<SensorInfo> = emptyList(),
    val custom: String? = null,
    val cmd: String? = null,
    val isFree: Boolean = true,
    val isSelected: Boolean = false,
    val isLocationValid: Boolean = false,

    val mileage: Double? = null,
    val odometer: Double? = null,

    val cf: Map<String, String> = emptyMap()
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)

        // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        dest.writeInt(if (isStub) 1 else 0)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(icon)
        // The 0/1 flag tells the reader whether a Message record follows; without it, the reader
        // could not tell a missing message from the start of driverName.
        if (lastMessage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            lastMessage.writeToParcel(dest, flags)
        }
        dest.writeString(driverName)
        dest.writeString(driverPhone)
        val sensorsSize = sensorsInfo.size
        // The count goes first so the reader knows how many SensorInfo records to consume; for
        // example, 3 sensors write 3 followed by three records, and an empty list writes just 0.
        dest.writeInt(sensorsSize)
        sensorsInfo.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(custom)
        dest.writeString(cmd)
        dest.writeInt(if (isFree) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (isLocationValid) 1 else 0)

        // A parcel has no null double, so a flag precedes the value: a mileage of 12.5 writes 1
        // then 12.5, while null writes only 0.
        if (mileage != null) {
            dest.writeInt(1)
            dest.writeDouble(mileage)
        } else {
            dest.writeInt(0)
        }
        if (odometer != null) {
            dest.writeInt(1)
            dest.writeDouble(odometer)
        } else {
            dest.writeInt(0)
        }

        // The map is written as its size followed by alternating key and value strings, in the
        // map's iteration order.
        val cfSize = cf.size
        dest.writeInt(cfSize)
        cf.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }

    class Creator : Parcelable.Creator<UnitModel> {
        override fun createFromParcel(parcel: Parcel): UnitModel {
            // Обратим внимание, что чтение из parcel идет в том же порядке, в котором мы в нее все это записывали.
            val id = parcel.readLong()
            val isStub = parcel.readInt() != 0
            val name = parcel.readString() as String
            val phone = parcel.readString()
            val icon = parcel.readString()
            // Mirrors the presence flag: 0 means no message was written, so nothing else is read
            // for it.
            val lastMessage = if (parcel.readInt() == 0) null else Message.CREATOR.createFromParcel(parcel)
            val driverName = parcel.readString()
            val driverPhone = parcel.readString()
            val sensorsSize = parcel.readInt()
            val sensorsInfo = mutableListOf<SensorInfo>()
            repeat(sensorsSize) {
                sensorsInfo.add(SensorInfo.CREATOR.createFromParcel(parcel))
            }
            val custom = parcel.readString()
            val cmd = parcel.readString()
            val isFree = parcel.readInt() != 0
            val isSelected = parcel.readInt() != 0
            val isLocationValid = parcel.readInt() != 0

            val mileage = if (parcel.readInt() == 0) null else parcel.readDouble()
            val odometer = if (parcel.readInt() == 0) null else parcel.readDouble()

            val cfSize = parcel.readInt()
            // Entries are collected with nullable types because readString returns String?; if a
            // key repeats, the last value read wins.
            val cf = mutableMapOf<String?, String?>()
            repeat(cfSize) {
                val key = parcel.readString()
                val value = parcel.readString()
                cf[key] = value
            }

            @Suppress("UNCHECKED_CAST")
            return UnitModel(
                id, isStub, name, phone, icon, lastMessage,
                driverName, driverPhone, sensorsInfo, custom, cmd,
                isFree, isSelected, isLocationValid,
                mileage, odometer, cf as Map<String, String>
            )
        }
        /**
         * Allocates an array of nulls that the framework fills with unmarshalled units.
         */
        override fun newArray(size: Int): Array<UnitModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitModel> = Creator()
    }
}
