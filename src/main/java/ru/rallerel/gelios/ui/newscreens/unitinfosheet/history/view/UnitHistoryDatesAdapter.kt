/*
 * Shows a row of day cards for a list of millisecond timestamps, with one card marked as chosen.
 * The caller pushes both the dates and the chosen timestamp through submitData, and DiffUtil
 * decides which cards to rebind. Each holder sets its weekday and date labels and its selected
 * state, and sets the card's margins from its position and the parent width. A tap sends the
 * card's position and timestamp back through the constructor callback.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import ru.rallerel.gelios.databinding.RvItemHistoryDateBinding
import ru.rallerel.gelios.utils.dpToPx

class UnitHistoryDatesAdapter(
    private val onChooseItem: (index: Int, millis: Long) -> Unit
) : RecyclerView.Adapter<UnitHistoryDatesAdapter.UnitHistoryViewHolder>() {

    /**
     * The chosen timestamp compared against each date in bind; it stays 0 until the first
     * submitData call.
     */
    private var chosenItem: Long = 0
    private var dates = emptyList<Long>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UnitHistoryViewHolder {
        // The parent's measured width is read once here and kept by the holder for all later
        // binds, so it is the width at creation time, which may be 0 if the parent has not been
        // measured yet.
        return UnitHistoryViewHolder(
            RvItemHistoryDateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            parent.measuredWidth
        )
    }

    override fun onBindViewHolder(holder: UnitHistoryViewHolder, position: Int) {
        holder.bind(position, dates[position])
    }

    override fun getItemCount(): Int = dates.size

    fun submitData(data: List<Long>, chosenTimestamp: Long) {
        // The diff is computed before the fields are replaced, because the callback needs the old
        // list and old choice next to the new ones.
        val result = DiffUtil.calculateDiff(DatesDiffUtil(dates, chosenItem, data, chosenTimestamp))
        dates = data
        chosenItem = chosenTimestamp
        // Dispatching only after dates and chosenItem are updated means onBindViewHolder reads the
        // new state for every changed row.
        result.dispatchUpdatesTo(this)
    }

    inner class UnitHistoryViewHolder(
        private val binding: RvItemHistoryDateBinding,
        private val parentWidthPx: Int
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Saved on each bind so the single click listener set in init always reports the item the
         * holder currently shows.
         */
        private var index = 0
        private var timestamp: Long = 0

        init {
            binding.root.setOnClickListener {
                onChooseItem.invoke(index, timestamp)
            }
        }

        fun bind(index: Int, timestampMillis: Long) {
            this.index = index
            this.timestamp = timestampMillis
            calculateHorizontalPaddings(index)
            val isDateChosen = timestampMillis == chosenItem
            // Formats the weekday abbreviation in the device locale and upper-cases only its first
            // character; a name that already starts upper-case is left as is.
            binding.tvDay.text = SimpleDateFormat("EEE", Locale.getDefault())
                .format(timestampMillis)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() }
            binding.tvDate.text = SimpleDateFormat("dd MMM", Locale.getDefault())
                .format(timestampMillis)
            binding.tvDay.isSelected = isDateChosen
            binding.tvDate.isSelected = isDateChosen
            binding.cardDate.isSelected = isDateChosen
        }

        // The first and last items get a wider outer margin derived from the parent width
        private fun calculateHorizontalPaddings(index: Int) {
            binding.cardDate.apply {
                val marginBasePx = context.dpToPx(64)
                // Width left after two and a half base margins, split four ways; for example a
                // 1000 px parent with a 160 px base gives (1000 - 400) / 4 = 150 px, which becomes
                // 75 dp at density 2 after truncation.
                val duringMarginPx = (parentWidthPx - (marginBasePx * 2.5)) / 4
                when (index) {
                    0 -> setMargins(this, startMarginDp = (duringMarginPx / resources.displayMetrics.density).toInt())
                    // Index 0 is tested first, so with a single date only the start margin is
                    // widened.
                    dates.lastIndex -> setMargins(this, endMarginDp = (duringMarginPx / resources.displayMetrics.density).toInt())
                    else -> setMargins(this)
                }
            }
        }

        /**
         * Margins are given in dp and converted here; the cast means the card's parent must use
         * FrameLayout.LayoutParams, otherwise a ClassCastException is thrown.
         */
        private fun setMargins(view: View, startMarginDp: Int = 6, endMarginDp: Int = 6) {
            val topBottomMarginPx = view.context.dpToPx(10)
            val startMarginPx = view.context.dpToPx(startMarginDp)
            val endMarginPx = view.context.dpToPx(endMarginDp)
            (view.layoutParams as FrameLayout.LayoutParams).setMargins(
                startMarginPx,
                topBottomMarginPx,
                endMarginPx,
                topBottomMarginPx
            )
            // Needed so the new margins take effect on a view that may already be laid out.
            view.requestLayout()
        }

    }

    private class DatesDiffUtil(
        private val oldList: List<Long>,
        private val oldChosenItem: Long,
        private val newList: List<Long>,
        private val newChosenItem: Long
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Dates are matched by their timestamp value alone.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        // Contents also differ when the item's chosen state has changed
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            // True when the item was the chosen one in both lists or in neither; if the choice
            // moves from date A to date B, both A and B fail here and are rebound.
            val isDateNotOldCanBeTheSame = (old == oldChosenItem) == (new == newChosenItem)
            return old == new && isDateNotOldCanBeTheSame
        }
    }

}
