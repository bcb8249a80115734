/*
 * Renders a trip row of the chronology with an expandable detail block. renderItem wires the arrow
 * to onExpandCollapse, picks the arrow icon and plays a slide on layoutChild. It then sets the
 * block's final visibility from item.expanded and fills in the time, duration, mileage, top speed
 * and fuel figures. The row itself reports clicks through the base class listener.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder

import android.text.Spannable
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import java.util.Locale
import kotlin.math.abs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemHistoryTripBinding
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.utils.Utils

class UnitHistoryTripViewHolder(
    private val onExpandCollapse: (Int, UnitChronologyUi.Trip) -> Unit,
    override val onClick: (Int, UnitChronologyUi) -> Unit,
    override val binding: RvItemHistoryTripBinding,
    isWinterTime: Boolean,
) : UnitHistoryViewHolder<RvItemHistoryTripBinding, UnitChronologyUi.Trip>(
    onClick, binding, isWinterTime
) {

    init {
        setupClickListener()
    }

    override fun renderItem(
        itemBinding: RvItemHistoryTripBinding,
        index: Int,
        item: UnitChronologyUi.Trip,
    ) {
        with(itemBinding) {
            root.isSelected = item.selected
            // The listener is replaced on each render, so it captures the index and item of the
            // current bind and not an earlier one.
            ivArrow.setOnClickListener {
                onExpandCollapse(index, item)
            }
            val resourceId = if (item.expanded) {
                R.drawable.ic_dropdown_arrow_top
            } else {
                R.drawable.ic_dropdown_arrow_bottom
            }
            ivArrow.setImageResource(resourceId)
            // Only an expanded trip whose detail block is INVISIBLE slides down; every other case
            // runs slideUp.
            if (item.expanded) {
                if (layoutChild.visibility == View.INVISIBLE) {
                    slideDown(layoutChild)
                } else {
                    slideUp(layoutChild)
                }
            } else {
                slideUp(layoutChild)
            }
            layoutChild.visibility = if (item.expanded) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvTimestamp.text = Utils.getOneDayHoursPerMinutes(item.timeStart, isWinterTime)
            tvTripTime.text = getSpannableTime(item.duration)
            tvTrackTime.text = context.getString(R.string.mileage_template, item.mileage)
            tvSpeed.text = context.getString(R.string.template_kph, item.maxSpeed)
            // Locale.US makes the decimal separator a dot, so the ".0" strip works: 12.04 formats
            // as "12.0" and shows as "12", while 7.36 shows as "7.4".
            val fullFuelConsumption = abs(item.expand.fuelConsumption)
            val fullFuelConsumptionText =
                String.format(Locale.US, "%1\$.1f", fullFuelConsumption).replace(".0", "")
            tvFullFuelConsumption.text =
                fullFuelConsumptionText + context.getString(R.string.liter)
            // Unlike the full consumption, the average always keeps one decimal, so 8 shows as
            // "8.0".
            val avgFuelConsumption = abs(item.expand.avgFuelConsumption)
            tvAvgFuelConsumption.text =
                String.format(Locale.US, "%1\$.1f", avgFuelConsumption)
        }
    }

    /**
     * Moves the view down by its own height over 200 ms, so a 120 px block travels 120 px.
     * fillAfter keeps the view at the end position, and the view is marked VISIBLE once the
     * animation ends.
     */
    private fun slideDown(view: View) {
        val animation = TranslateAnimation(
            0F, 0F, 0F, view.height.toFloat()
        )
        animation.duration = 200
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) = Unit

            override fun onAnimationEnd(animation: Animation) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) = Unit
        })
        view.startAnimation(animation)
    }

    /**
     * Hides the view first, then animates it from its height back to its original position over
     * 200 ms.
     */
    private fun slideUp(view: View) {
        view.visibility = View.INVISIBLE
        val animation = TranslateAnimation(
            0F, 0F, view.height.toFloat(), 0F
        )
        animation.duration = 200
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * Unlike the base getHoursMinutesString, this colors only the minute part with colorPalette3.
     */
    private fun getSpannableTime(timestamp: Long): Spannable {
        return Utils.getSpannableHourMinTime(
            context = context,
            timestamp = timestamp,
            minuteColor = R.color.colorPalette3,
        )
    }
}
