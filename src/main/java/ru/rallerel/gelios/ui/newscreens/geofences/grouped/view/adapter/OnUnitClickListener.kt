/*
 * Declares callbacks for filtered group selection, unit clicks and unit selection.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.grouped.view.adapter

interface OnUnitClickListener {
    fun onGroupSelected(groupId: Long, filter: String, stateSelected: Boolean)
    fun onUnitClicked(unitId: Long)
    fun onUnitSelected(unitId: Long)
}
