/*
 * Room query result that loads one group row together with the units linked to it through the
 * units_in_groups junction table.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.units

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Units are matched where group_id equals this group's id and unit_id equals the unit's id.
 */
data class CachedGroupWithUnits(
    @Embedded val group: CachedGroupEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = UnitGroupCrossRef::class,
            parentColumn = "group_id",
            entityColumn = "unit_id"
        )
    )
    val units: List<CachedUnitWithSelection>
)
