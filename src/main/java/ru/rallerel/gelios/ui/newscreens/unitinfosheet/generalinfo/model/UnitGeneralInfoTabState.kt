/*
 * Tab state: sections keyed by id, the shown item list and the expanded ids; all start empty.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model

data class UnitGeneralInfoTabState(
    val isProgress: Boolean = false,
    val sectionsMap: Map<Long, UnitGeneralInfoGroup> = emptyMap(),
    val visibleList: List<UnitGeneralInfoItem> = emptyList(),
    val expandedItemIds: Set<Long> = emptySet()
)
