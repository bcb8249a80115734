/*
 * Contract for a screen that selects units and zones. It covers loading and refreshing each list
 * and selecting single items. It also covers inverting single items, setting whole groups under a
 * filter and setting everything at once.
 */
package ru.rallerel.gelios_core.mvp.presenter

interface SelectUnitsAndZonePresenter : Presenter {

    fun onGetGroups(filter: String)

    fun onGetUnits()

    fun onGetZones()

    fun onUpdateUnits()

    fun onUpdateZones()

    fun setUnitSelected(itemId: Long)

    fun setZoneSelected(itemId: Long)

    fun setUnitGroupSelected(groupId: Long, filter: String, state: Boolean)

    fun setZoneGroupSelected(groupId: Long, filter: String, state: Boolean)

    fun setUnitSelectedInvert(itemId: Long)

    fun setZoneSelectedInvert(itemId: Long)

    fun setUnitSelectedAll(state: Boolean)

    fun setZoneSelectedAll(state: Boolean)
}
