/*
 * Gives MapDiffUtil a string identity for each UnitModel and a field-by-field content check. Items
 * are matched by their id string, and a difference in any listed field marks the item as changed.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units

import io.github.pelrato.maphelper.map.adapter.MapDiffUtil

import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

class UnitModelDiffUtil : MapDiffUtil.Callback<UnitModel>() {

    /**
     * Two units with equal ids are treated as the same item even when every other field differs.
     */
    override fun getItemUniqueId(item: UnitModel): String = item.id.toString()

    /**
     * Only the fields named here count. A change in any other UnitModel field is not seen as a
     * change. The lastMessage field goes through equalTo rather than ==.
     */
    override fun areContentsTheSame(oldItem: UnitModel, newItem: UnitModel): Boolean =
        oldItem.id == newItem.id
                && oldItem.name == newItem.name
                && oldItem.phone == newItem.phone
                && oldItem.icon == newItem.icon
                && oldItem.lastMessage.equalTo(newItem.lastMessage)
                && oldItem.driverName == newItem.driverName
                && oldItem.driverPhone == newItem.driverPhone
                && oldItem.custom == newItem.custom
                && oldItem.cmd == newItem.cmd
                && oldItem.isFree == newItem.isFree
                && oldItem.isStub == newItem.isStub
                && oldItem.isSelected == newItem.isSelected
                && oldItem.isLocationValid == newItem.isLocationValid
                && oldItem.mileage == newItem.mileage
                && oldItem.odometer == newItem.odometer

    /**
     * Two null messages are equal, and one null against a non-null is unequal. Position is
     * compared by lat, lon and alt one at a time, so two null positions match. A null position
     * against a point whose coordinates are all non-null does not match.
     */
    private fun Message?.equalTo(other: Message?): Boolean =
        if (this == null && other == null) true
        else if (this == null) false
        else if (other == null) false
        else (
                time == other.time
                        && lastTimeInMove == other.lastTimeInMove
                        && position?.lat == other.position?.lat
                        && position?.lon == other.position?.lon
                        && position?.alt == other.position?.alt
                        && speed == other.speed
                        && course == other.course
                        && sats == other.sats
                        && address == other.address
                        && params == other.params
                        && height == other.height
                        && allFlsVirtualSensor == other.allFlsVirtualSensor
                )
}
