package ru.rallerel.gelios.utils

import java.util.Calendar
import java.util.TimeZone

/** Today at 00:00:00.000 in the device time zone. */
fun getCurrentDayStartCalendar(): Calendar = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun getCurrentDayCurrentTimeCalendar(): Calendar = Calendar.getInstance()

/**
 * Today's start as the history tab takes it: local midnight moved by the zone's raw offset, which
 * the tab takes off again before it asks for the day.
 */
fun getCurrentDayStartMillis(): Long = getCurrentDayStartCalendar().timeInMillis + TimeZone.getDefault().rawOffset
