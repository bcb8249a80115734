package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model

import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.utils.getCurrentDayStartMillis
import ru.rallerel.gelios_core.UnitChronology
import ru.rallerel.gelios_core.mvp.model.entity.User
import java.util.Calendar

/**
 * chosenTimestamp defaults to the last date, which is today. last() throws if availableDates is
 * empty.
 */
data class UnitHistoryTabState(
	val isProgress: Boolean = false,
	val chronology: List<UnitChronologyUi> = listOf(),
	val mainInfo: UnitChronology.MainInfo? = null,
	val availableDates: List<Long> = generateDates(),
	val chosenTimestamp: Long = availableDates.last(),
	val user: User = User()
)

private const val TWO_YEARS = 2 * 365

// Day starts of the last two years, oldest first
private fun generateDates(): List<Long> {
	// Gives 730 values, from today back to 729 days before it. Reversing the list puts today last.
	// The days are counted on the calendar, so a clock change keeps each on its own midnight.
	val today = getCurrentDayStartMillis()
	return (0 until TWO_YEARS).map {
		Calendar.getInstance().apply { timeInMillis = today; add(Calendar.DAY_OF_MONTH, -it) }.timeInMillis
	}.reversed()
}
