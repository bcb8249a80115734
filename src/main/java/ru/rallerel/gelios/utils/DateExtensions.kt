package ru.rallerel.gelios.utils

import java.util.Calendar

/** Today at 00:00:00.000 in the device time zone. */
fun getCurrentDayStartCalendar(): Calendar = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun getCurrentDayCurrentTimeCalendar(): Calendar = Calendar.getInstance()

fun getCurrentDayStartMillis(): Long = getCurrentDayStartCalendar().timeInMillis
