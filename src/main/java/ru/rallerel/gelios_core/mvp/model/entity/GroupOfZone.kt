/*
 * Groups geozones under one id and title, works out whether none, some or all of them are
 * selected, and parcels the group with its zones nested after their count.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class GroupOfZone(
  val id:Long,
  val title:String? = null,
  val units:List<Geozone> = emptyList()): Parcelable{

  val selectionState: SelectionState
    get(){
      // An empty group reports NONE, not FULL.
      if (units.isEmpty()){ return SelectionState.NONE }
      val selectedCount = units.count { it.isSelected }
      // With 3 zones, 0 selected gives NONE, 1 gives SEMI and 3 gives FULL.
      return when{
        selectedCount == 0 -> SelectionState.NONE
        selectedCount == units.size -> SelectionState.FULL
        else -> SelectionState.SEMI
      }
    }

  override fun describeContents(): Int {
      return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(id)
    parcel.writeString(title)
    parcel.writeInt(units.size)
    units.forEach { it.writeToParcel(parcel,flags) }
  }

  companion object CREATOR: Parcelable.Creator<GroupOfZone> {
    override fun createFromParcel(parcel: Parcel): GroupOfZone {
      val id = parcel.readLong()
      val title = parcel.readString()
      // This count, written by writeToParcel, tells how many nested Geozone records follow.
      val unitsSize = parcel.readInt()
      val units = mutableListOf<Geozone>()
      repeat(unitsSize){
        units.add(Geozone.createFromParcel(parcel))
      }
      return GroupOfZone(id, title, units)
    }

    override fun newArray(size: Int): Array<GroupOfZone?> {
      return arrayOfNulls(size)
    }
  }
}
