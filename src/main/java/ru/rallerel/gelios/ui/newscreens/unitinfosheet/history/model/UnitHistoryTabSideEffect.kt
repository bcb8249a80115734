/*
 * One-off effects the history tab emits: showing a chronology item on the map, clearing the map,
 * or reporting an unexpected error.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model

import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi

sealed interface UnitHistoryTabSideEffect {
	
	data class ShowItemOnMap(val item: UnitChronologyUi) : UnitHistoryTabSideEffect
	
	object ClearItemsFromMap : UnitHistoryTabSideEffect
	
	data class ShowUnknownError(val error: Throwable) : UnitHistoryTabSideEffect
}
