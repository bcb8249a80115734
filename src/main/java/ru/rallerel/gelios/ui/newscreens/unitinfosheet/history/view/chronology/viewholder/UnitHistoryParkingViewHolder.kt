/*
 * Renders a parking point of the unit history: selection, start time, duration, engine hours and
 * address. For the first row in winter time, the start and the duration are shifted by one hour
 * before formatting. The engine hours row is shown or hidden by its value. Clicks reach onClick
 * through the listener the base class sets up in init.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder

import android.view.View
import ru.rallerel.gelios.databinding.RvItemHistoryParkingBinding
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.utils.Utils

class UnitHistoryParkingViewHolder(
    override val onClick: (Int, UnitChronologyUi) -> Unit,
    override val binding: RvItemHistoryParkingBinding,
    isWinterTime: Boolean,
) : UnitHistoryViewHolder<RvItemHistoryParkingBinding, UnitChronologyUi.Point.Parking>(
    onClick, binding, isWinterTime
) {

    init {
        setupClickListener()
    }

    override fun renderItem(
        itemBinding: RvItemHistoryParkingBinding,
        index: Int,
        item: UnitChronologyUi.Point.Parking,
    ) {
        with(itemBinding) {
            root.isSelected = item.selected
            // In winter time the first parking is shifted by one hour
            val timeStart = if (isWinterTime && index == 0) {
                item.timeStart + 3600
            } else {
                item.timeStart
            }
            // Start moves 3600 s later and duration shrinks by the same 3600 s, but not below 0, so
            // start plus duration stays the same from 1 h up. For example, 10:00 for 2 h becomes
            // 11:00 for 1 h.
            val duration = if (isWinterTime && index == 0) {
                (item.duration - 3600).coerceAtLeast(0L)
            } else {
                item.duration
            }
            tvTimestamp.text = Utils.getOneDayHoursPerMinutes(timeStart, isWinterTime)
            // Both hours and minutes are colored by the base helper; a first winter parking of
            // 1800 s shows a duration of 0.
            tvParkingDuration.text = getHoursMinutesString(duration)
            parseEngineHours(this, item)
            tvAddress.text = item.address
        }
    }

    private fun parseEngineHours(
        itemBinding: RvItemHistoryParkingBinding,
        item: UnitChronologyUi.Point.Parking,
    ) {
        // Zero or negative engine hours hide both the icon and the text. The text is set either
        // way, so a recycled row never keeps an earlier value.
        val isEngineHoursVisible = item.engineHours > 0L
        with(itemBinding) {
            ivEngineHours.visibility = if (isEngineHoursVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvEngineHours.visibility = if (isEngineHoursVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The value is scaled by 1000 before formatting, so 5400 is passed as 5400000.
            tvEngineHours.text = Utils.timeDiffFormat(
                context, item.engineHours * 1000, false
            )
        }
    }
}
