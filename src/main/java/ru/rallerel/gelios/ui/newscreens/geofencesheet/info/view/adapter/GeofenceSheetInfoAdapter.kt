/*
 * Shows geofence info as a flat list of group header rows and child rows, using a separate view
 * holder and layout binding for each kind. submitList diffs the current list against the new one
 * with GeofenceInfoDiffUtil, swaps the list and dispatches the changes, so unchanged rows keep
 * their views. When the diff supplies a payload, the payload bind updates only the arrow of a
 * group or the description of a child instead of rebinding the whole row. Clicks on either kind of
 * row are passed to onItemClicked with the item and its position.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemGeofenceInfoChildBinding
import ru.rallerel.gelios.databinding.RvItemGeofenceInfoGroupBinding
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceItem
import ru.rallerel.gelios.utils.TextInterface

class GeofenceSheetInfoAdapter(
    private val onItemClicked: (item: GeofenceItem, index: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: List<GeofenceItem> = listOf()

    init {
        // Stable ids come from each item's id through getItemId, so ids must be unique across
        // groups and children.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TYPE_GROUP -> {
                val groupItemBinding = RvItemGeofenceInfoGroupBinding.inflate(inflater, parent, false)
                ParentViewHolder(groupItemBinding)
            }
            TYPE_CHILD -> {
                val childItemBinding = RvItemGeofenceInfoChildBinding.inflate(inflater, parent, false)
                ChildViewHolder(childItemBinding)
            }
            else -> throw IllegalStateException("Unknown item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A holder of the wrong kind for the item is skipped by the safe casts, leaving the row
        // unbound.
        when (val data = list[position]) {
            is GeofenceItem.Group -> {
                (holder as? ParentViewHolder)?.bind(data, position)
            }
            is GeofenceItem.Child -> {
                (holder as? ChildViewHolder)?.bind(data, position)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the latest payload is applied when several were merged for the same row; with none,
        // the row gets a full bind.
        val payload = payloads.lastOrNull()
        if (payload == null) {
            onBindViewHolder(holder, position)
            return
        }

        when (holder) {
            is ParentViewHolder -> {
                // The cast holds because GeofenceInfoDiffUtil emits a Boolean payload for groups
                // and a TextInterface payload for children.
                val isExpanded = payload as Boolean
                holder.bindExpandedState(isExpanded)
            }
            is ChildViewHolder -> {
                val description = payload as TextInterface
                holder.bindDescription(description)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int = list[position].typeInt

    override fun getItemId(position: Int): Long = list[position].id

    fun submitList(items: List<GeofenceItem>) {
        val diffUtilCallback = GeofenceInfoDiffUtil(list, items)
        // Move detection is on, so reordered items with the same id are reported as moves.
        val diffUtilResults = DiffUtil.calculateDiff(diffUtilCallback, true)
        // The list is replaced before dispatching so that binds triggered by the updates read the
        // new items.
        list = items
        diffUtilResults.dispatchUpdatesTo(this)
    }

    inner class ParentViewHolder(
        private val binding: RvItemGeofenceInfoGroupBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GeofenceItem.Group, index: Int) {
            binding.tvName.text = binding.root.context.getString(item.nameRes)
            binding.root.setOnClickListener {
                onItemClicked(item, index)
            }
            bindExpandedState(item.expanded)
        }

        fun bindExpandedState(expanded: Boolean) {
            // An expanded group shows the upward arrow, a collapsed one the downward arrow.
            val arrowImageId = if (expanded) R.drawable.ic_dropdown_arrow_top else R.drawable.ic_dropdown_arrow_bottom
            binding.ivArrow.setImageResource(arrowImageId)
        }
    }

    inner class ChildViewHolder(
        private val binding: RvItemGeofenceInfoChildBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GeofenceItem.Child, index: Int) {
            binding.ivIcon.setImageResource(item.imageRes)
            binding.tvTitle.text = binding.root.context.getString(item.textRes)
            bindDescription(item.description)
            binding.root.setOnClickListener {
                onItemClicked(item, index)
            }
        }

        fun bindDescription(text: TextInterface) {
            binding.tvDescription.text = text.getString(binding.root.context)
        }
    }

    companion object {
        const val TYPE_GROUP = 0
        const val TYPE_CHILD = 1
    }
}
