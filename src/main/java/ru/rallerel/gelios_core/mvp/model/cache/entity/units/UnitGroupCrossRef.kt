/*
 * Junction table linking groups to units, so a group can hold many units and a unit can belong to
 * many groups.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.units

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key lets each group and unit pair be stored only once.
 */
@Entity(tableName = "units_in_groups", primaryKeys = ["group_id", "unit_id"])
data class UnitGroupCrossRef(
    @ColumnInfo(name = "group_id")
    val groupId: Long,
    @ColumnInfo(name = "unit_id")
    val unitId: Long
)
