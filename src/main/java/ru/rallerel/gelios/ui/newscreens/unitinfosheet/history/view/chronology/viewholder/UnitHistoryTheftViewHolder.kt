/*
 * Renders a fuel theft point in the chronology list with the same fields as a filling: selection,
 * start time formatted with the winter-time flag, volume and address, and the click listener is
 * wired in init.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder

import kotlin.math.abs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemHistoryTheftBinding
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.utils.Utils

class UnitHistoryTheftViewHolder(
    override val onClick: (Int, UnitChronologyUi) -> Unit,
    override val binding: RvItemHistoryTheftBinding,
    isWinterTime: Boolean,
) : UnitHistoryViewHolder<RvItemHistoryTheftBinding, UnitChronologyUi.Point.Theft>(
    onClick, binding, isWinterTime
) {

    init {
        setupClickListener()
    }

    override fun renderItem(
        itemBinding: RvItemHistoryTheftBinding,
        index: Int,
        item: UnitChronologyUi.Point.Theft,
    ) {
        with(itemBinding) {
            root.isSelected = item.selected
            tvTimestamp.text = Utils.getOneDayHoursPerMinutes(item.timeStart, isWinterTime)
            // abs is applied after toInt, so a theft stored as -15 or as 15 reads as 15 plus the
            // liter string.
            tvFuelLevel.text =
                abs(item.fuelVolume.toInt()).toString() + context.getString(R.string.liter)
            tvAddress.text = item.address
        }
    }
}
