/*
 * Draws one unit marker: each property setter pushes its value into the inflated layout, then
 * stores it. The moving indicator's drawable level comes from the unknown-state and moving flags
 * together. Stopping also resets the course rotation.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.yandex

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.databinding.ItemUnitMarkerBinding

/**
 * см. layout/item_unit_marker.xml
 */
class YandexUnitMarkerCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ItemUnitMarkerBinding.inflate(LayoutInflater.from(context), this, true)

    var unitIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_default_car)!!
        set(value) {
            binding.ivUnitIcon.setImageDrawable(value)
            field = value
        }

    var course: Float = 0f
        set(value) {
            binding.ivMovingIndication.rotation = value
            field = value
        }

    var focused: Boolean = false
        set(value) {
            // Level 1 selects the background drawable's focused state and 0 the normal one, with
            // no drawable swap.
            binding.tvInfo.background.level = if (value) 1 else 0
            field = value
        }

    var isUnknownState: Boolean = false
        set(value) {
            // The new value is passed explicitly because the field still holds the old one while
            // setupMovingIndicator runs; the other flag is read from its current field.
            setupMovingIndicator(isUnknownState = value)
            field = value
        }

    var isMoving: Boolean = false
        set(value) {
            setupMovingIndicator(isMoving = value)
            field = value
        }

    var showIgnition: Boolean = false
        set(value) {
            binding.ivIgnition.visibility = if (value) VISIBLE else GONE
            field = value
        }

    var title: String = ""
        set(value) {
            binding.tvInfo.text = value
            field = value
        }

    var titleColor: Int = ContextCompat.getColor(context, R.color.colorBlack)
        set(value) {
            binding.tvInfo.setTextColor(value)
            field = value
        }

    init {
        // With both flags at their false defaults, this sets level 1 and course 0.
        setupMovingIndicator()
    }

    private fun setupMovingIndicator(
        isUnknownState: Boolean = this.isUnknownState,
        isMoving: Boolean = this.isMoving
    ) {
        val drawable = binding.ivMovingIndication.drawable
        // Unknown state wins over movement: unknown and moving gives 0, known and stopped gives 1,
        // known and moving gives 2.
        val newLevel = when {
            isUnknownState -> 0
            !isMoving -> 1
            else -> 2
        }
        drawable.level = newLevel
        // A stopped unit's arrow rotation is reset through the course setter; an unknown but
        // moving unit keeps its course.
        if (!isMoving) {
            course = 0f
        }
    }
}
