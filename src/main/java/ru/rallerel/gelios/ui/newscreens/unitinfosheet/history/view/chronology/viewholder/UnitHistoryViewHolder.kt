/*
 * Base holder for every chronology row type, typed by its binding and item class. bind stores the
 * position and the item, then hands the item to the subclass's renderItem. bindWithWinterTime
 * first updates the winter-time flag that subclasses read while rendering. The click listener
 * reads the stored pair at click time, so a recycled holder reports whatever it last bound.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder

import android.content.Context
import android.text.Spannable
import androidx.viewbinding.ViewBinding
import ru.rallerel.gelios.R
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.utils.Utils

sealed class UnitHistoryViewHolder<Binding : ViewBinding, Item : UnitChronologyUi>(
    protected open val onClick: (Int, UnitChronologyUi) -> Unit,
    protected open val binding: Binding,
    protected open var isWinterTime: Boolean,
) : BindableViewHolder<UnitChronologyUi>(binding) {

    /**
     * Read from the binding root on each access instead of being stored.
     */
    protected val context: Context
        get() = binding.root.context

    private var index: Int? = null
    private var item: UnitChronologyUi? = null

    override fun bind(index: Int, item: UnitChronologyUi) {
        this.index = index
        this.item = item
        @Suppress("UNCHECKED_CAST")
        renderItem(binding, index, item as? Item ?: return)
    }

    fun bindWithWinterTime(
        isWinterTime: Boolean,
        index: Int,
        item: UnitChronologyUi,
    ) {
        this.isWinterTime = isWinterTime
        bind(index, item)
    }

    protected abstract fun renderItem(
        itemBinding: Binding,
        index: Int,
        item: Item,
    )

    protected fun setupClickListener() {
        binding.root.setOnClickListener {
            // Clicks before the first bind are ignored, because both stored fields start as null.
            val index = this.index ?: return@setOnClickListener
            val item = this.item ?: return@setOnClickListener
            onClick(index, item)
        }
    }

    protected fun getHoursMinutesString(seconds: Long): Spannable {
        return Utils.getSpannableHourMinTime(
            context = context,
            timestamp = seconds,
            hourColor = R.color.colorPalette3,
            minuteColor = R.color.colorPalette3,
        )
    }
}
