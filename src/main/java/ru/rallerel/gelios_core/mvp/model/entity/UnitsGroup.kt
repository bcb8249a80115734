/*
 * Groups units under a title, derives a three-state selection summary from them, and flattens the
 * group into a Parcel. The group writes its own fields and a unit count, then lets each unit write
 * itself through UnitModel.writeToParcel; Creator reads everything back in the same order through
 * UnitModel.CREATOR.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class UnitsGroup (
    val id: Long,
    val title: String,
    val icon: String? = null,
    val units: List<UnitModel> = emptyList()
): Parcelable {
    /**
     * Computed once when the group is built, not on each access. Example: for units [stub,
     * selected, unselected], the stub is dropped, so cnt is 1 of 2 real units, giving SEMI; 2 of 2
     * would give FULL.
     */
    val selectionState: SelectionState = run {
        var cnt = 0 // Считаем кол-во выбранных объектов
        val realUnits = units.filter { !it.isStub } // Берем только настоящие объекты, служебные исключаем

        // A group that is empty or holds only stubs reports NONE.
        if (realUnits.isEmpty()) return@run SelectionState.NONE

        realUnits.forEach { unit ->
            if (unit.isSelected) {
                cnt++
            }
        }
        when (cnt) {
            0 -> SelectionState.NONE
            realUnits.size -> SelectionState.FULL
            else -> SelectionState.SEMI
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(icon)
        // The unit count precedes the units so the reader knows how many UnitModel records to
        // consume.
        dest.writeInt(units.size)

        units.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<UnitsGroup> {
        override fun createFromParcel(parcel: Parcel): UnitsGroup {
            // Обратим внимание, что чтение из parcel идет в том же порядке, в котором мы в нее все это записывали.
            val id = parcel.readLong()
            val title = parcel.readString() as String
            val icon = parcel.readString()
            val unitsSize = parcel.readInt()
            val units = mutableListOf<UnitModel>()

            repeat(unitsSize) {
                // Each unit is read from the same parcel position where the previous one ended, so
                // any mismatch in UnitModel's field order shifts every later unit.
                units.add(UnitModel.CREATOR.createFromParcel(parcel))
            }

            return UnitsGroup(id, title, icon, units)
        }
        override fun newArray(size: Int): Array<UnitsGroup?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitsGroup> = Creator()
    }
}
