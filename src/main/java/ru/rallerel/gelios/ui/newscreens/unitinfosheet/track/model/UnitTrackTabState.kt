/*
 * Holds the track tab state. The default dates come from the day-start and current-time calendar
 * helpers, evaluated anew for each instance, and progress starts off.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.model

import java.util.Calendar

import ru.rallerel.gelios.utils.getCurrentDayCurrentTimeCalendar
import ru.rallerel.gelios.utils.getCurrentDayStartCalendar

data class UnitTrackTabState(
    val isProgress: Boolean = false,
    val dateFrom: Calendar = getCurrentDayStartCalendar(),
    val dateTo: Calendar = getCurrentDayCurrentTimeCalendar()
)
