/*
 * Callback contract for unit clicks, unit selection and group selection with a filter and a
 * selected state.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.view.adapter

interface OnUnitClickListener {
    fun onUnitClicked(unitId: Long)
    fun onUnitSelected(unitId: Long)
    fun onGroupSelected(groupId: Long, filter: String, stateSelected: Boolean)
}
