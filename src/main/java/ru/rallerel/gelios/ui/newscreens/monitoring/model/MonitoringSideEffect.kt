/*
 * Closed set of effects for the monitoring screen: open the map tab, report an error, or show the
 * connection filter dialog with a given state.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.model

import ru.rallerel.gelios_core.mvp.events.UnitConnectionState

sealed interface MonitoringSideEffect {

    object OpenMapTab : MonitoringSideEffect
    data class ShowUnknownError(val error: Throwable) : MonitoringSideEffect
    data class ShowConnectionFilterDialog(val connectionFilterState: UnitConnectionState) :
        MonitoringSideEffect
}
