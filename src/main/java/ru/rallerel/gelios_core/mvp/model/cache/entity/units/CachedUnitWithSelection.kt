/*
 * Wraps a cached unit with its optional selected_units row, so whether the unit is selected comes
 * from that row being present.
 */
package ru.rallerel.gelios_core.mvp.model.cache.entity.units

import androidx.room.Embedded
import androidx.room.Relation

data class CachedUnitWithSelection(
    @Embedded val entity: CachedUnitEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "unit_id",
    ) val selection: UnitSelectionEntity?
) {
    /**
     * True only when a selected_units row exists whose unit_id matches this unit's id.
     */
    val isSelected: Boolean
        get() = selection != null
}
