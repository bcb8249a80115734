/*
 * Renders a fuel filling point of the unit history chronology. It shows the selection state, the
 * start time formatted with the winter-time flag, the filled volume and the address, and clicks go
 * through the listener the base class sets up in init.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder

import kotlin.math.abs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemHistoryFillingBinding
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.utils.Utils

class UnitHistoryFillingViewHolder(
    override val onClick: (Int, UnitChronologyUi) -> Unit,
    override val binding: RvItemHistoryFillingBinding,
    isWinterTime: Boolean,
) : UnitHistoryViewHolder<RvItemHistoryFillingBinding, UnitChronologyUi.Point.Filling>(
    onClick, binding, isWinterTime
) {

    init {
        setupClickListener()
    }

    override fun renderItem(
        itemBinding: RvItemHistoryFillingBinding,
        index: Int,
        item: UnitChronologyUi.Point.Filling,
    ) {
        with(itemBinding) {
            root.isSelected = item.selected
            tvTimestamp.text = Utils.getOneDayHoursPerMinutes(item.timeStart, isWinterTime)
            // The sign is dropped after toInt, so a volume of -42 shows as 42 followed by the
            // liter string.
            tvFuelLevel.text =
                abs(item.fuelVolume.toInt()).toString() + context.getString(R.string.liter)
            tvAddress.text = item.address
        }
    }
}
