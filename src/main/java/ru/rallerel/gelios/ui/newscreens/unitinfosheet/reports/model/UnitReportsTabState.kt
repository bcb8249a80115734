/*
 * Immutable state of the reports tab, where defaults give no progress, an empty name, no
 * templates, no chosen template and no geofences. The date defaults come from the two calendar
 * helpers and are evaluated afresh each time a state is built without those arguments.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.model

import java.util.Calendar

import ru.rallerel.gelios.utils.getCurrentDayCurrentTimeCalendar
import ru.rallerel.gelios.utils.getCurrentDayStartCalendar
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate

data class UnitReportsTabState(
    val isProgress: Boolean = false,
    val dateFrom: Calendar = getCurrentDayStartCalendar(),
    val dateTo: Calendar = getCurrentDayCurrentTimeCalendar(),
    val unitName: String = "",
    val reportTemplates: List<ReportTemplate> = emptyList(),
    val chosenTemplate: ReportTemplate? = null,
    val geofenceNames: List<String> = emptyList(),
    val geofenceIds: List<Long> = emptyList()
)
