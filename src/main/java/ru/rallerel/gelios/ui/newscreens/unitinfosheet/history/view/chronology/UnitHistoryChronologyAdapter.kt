/*
 * Shows a unit's history as a mixed list of parking, trip, filling and theft rows, each with its
 * own layout and holder picked by the item's viewType. submitList diffs the old and new items and
 * carries a winter-time flag that holders receive both when created and, for UnitHistoryViewHolder
 * instances, on every bind. A change of that flag redraws the whole list instead of applying the
 * diff. Taps go to onClick, and trip holders also get onExpandCollapse.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.rallerel.gelios.databinding.RvItemHistoryFillingBinding
import ru.rallerel.gelios.databinding.RvItemHistoryParkingBinding
import ru.rallerel.gelios.databinding.RvItemHistoryTheftBinding
import ru.rallerel.gelios.databinding.RvItemHistoryTripBinding
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder.BindableViewHolder
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder.UnitHistoryFillingViewHolder
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder.UnitHistoryParkingViewHolder
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder.UnitHistoryTheftViewHolder
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder.UnitHistoryTripViewHolder
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.viewholder.UnitHistoryViewHolder

class UnitHistoryChronologyAdapter(
    private val onClick: (position: Int, item: UnitChronologyUi) -> Unit,
    private val onExpandCollapse: (position: Int, item: UnitChronologyUi.Trip) -> Unit
) :
    RecyclerView.Adapter<BindableViewHolder<UnitChronologyUi>>() {

    private var items: List<UnitChronologyUi> = listOf()
    /**
     * Passed to holders at creation and at bind; it only changes inside submitList.
     */
    private var isWinterTime = false

    /**
     * The casts are unchecked; each holder is assumed to accept the item type that carries its
     * viewType, since onBindViewHolder passes whatever item sits at the position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindableViewHolder<UnitChronologyUi> {
        // Values 0 to 3 must match the viewType values set on UnitChronologyUi items; any other
        // value throws.
        return when (viewType) {
            0 -> UnitHistoryParkingViewHolder(
                onClick, inflateParkingBinding(parent), isWinterTime
            ) as BindableViewHolder<UnitChronologyUi>
            1 -> UnitHistoryTripViewHolder(
                onExpandCollapse, onClick, inflateTripBinding(parent), isWinterTime
            ) as BindableViewHolder<UnitChronologyUi>
            2 -> UnitHistoryFillingViewHolder(
                onClick, inflateFillingBinding(parent), isWinterTime
            ) as BindableViewHolder<UnitChronologyUi>
            3 -> UnitHistoryTheftViewHolder(
                onClick, inflateTheftBinding(parent), isWinterTime
            ) as BindableViewHolder<UnitChronologyUi>
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BindableViewHolder<UnitChronologyUi>, position: Int) {
        val item = items[position]
        // UnitHistoryViewHolder instances get the current flag at each bind, so a holder reused
        // after a mode change does not keep the value it was created with.
        if (holder is UnitHistoryViewHolder<*, *>) {
            holder.bindWithWinterTime(isWinterTime, position, item)
        } else {
            holder.bind(position, item)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * RecyclerView uses this only when stable ids are enabled; the item's id is widened to Long.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * As in the dates adapter, the diff is computed from the current items before they are
     * replaced.
     */
    fun submitList(newItems: List<UnitChronologyUi>, isWinterTime: Boolean) {
        val result =
            DiffUtil.calculateDiff(UnitHistoryChronologyDiffUtil(items, newItems))
        this.items = newItems
        // A changed time mode affects every item, so the whole list is redrawn
        if (this.isWinterTime != isWinterTime) {
            this.isWinterTime = isWinterTime
            notifyDataSetChanged()
            return
        }
        this.isWinterTime = isWinterTime
        // Same flag as before, so only rows the diff marks as moved, inserted, removed or changed
        // are updated.
        result.dispatchUpdatesTo(this)
    }

    private fun inflateParkingBinding(parent: ViewGroup) = RvItemHistoryParkingBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )

    private fun inflateTripBinding(parent: ViewGroup) = RvItemHistoryTripBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )

    private fun inflateFillingBinding(parent: ViewGroup) = RvItemHistoryFillingBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )

    private fun inflateTheftBinding(parent: ViewGroup) = RvItemHistoryTheftBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )


}
