/*
 * Marks a unit as selected by storing its id, and removing the row makes the unit unselected.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.units

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unit id is the primary key, so each unit has at most one selection row.
 */
@Entity(tableName = "selected_units")
data class UnitSelectionEntity(
    @PrimaryKey
    @ColumnInfo(name = "unit_id")
    val unitId: Long,
)
