// Stand-in for the maker's expandable-list library (not served): a RecyclerView adapter over expandable rows.
package soft.gelios.expandableadapter.base

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class GroupViewHolder<G, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: ExpandableListItem.GroupItem<G, C>)
}

abstract class ChildViewHolder<G, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: ExpandableListItem.ChildItem<G, C>)
}

/**
 * Shows each group row followed, while it is expanded, by its child rows. Group rows have view
 * type 0 and child rows 1.
 */
abstract class BaseExpandableAdapter<G, C> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncListDiffer(this, RowDiff)

    abstract fun onCreateGroupViewHolder(parent: ViewGroup): GroupViewHolder<G, C>

    abstract fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder<G, C>

    fun submitList(items: List<ExpandableListItem<G, C>>) {
        differ.submitList(items.flatMap { item ->
            when (item) {
                is ExpandableListItem.ChildItem -> listOf(item)
                is ExpandableListItem.GroupItem -> if (item.isExpanded) listOf(item) + item.childItems else listOf(item)
            }
        })
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int =
        if (differ.currentList[position] is ExpandableListItem.GroupItem) GROUP_VIEW_TYPE else CHILD_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GROUP_VIEW_TYPE) onCreateGroupViewHolder(parent) else onCreateChildViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = differ.currentList[position] as ExpandableListItem<G, C>) {
            is ExpandableListItem.GroupItem -> (holder as GroupViewHolder<G, C>).bind(item)
            is ExpandableListItem.ChildItem -> (holder as ChildViewHolder<G, C>).bind(item)
        }
    }

    /** A child row is the same row when its parent and adapterId are. */
    private object RowDiff : DiffUtil.ItemCallback<ExpandableListItem<*, *>>() {
        override fun areItemsTheSame(oldItem: ExpandableListItem<*, *>, newItem: ExpandableListItem<*, *>): Boolean =
            when {
                oldItem is ExpandableListItem.GroupItem && newItem is ExpandableListItem.GroupItem ->
                    oldItem.adapterId == newItem.adapterId
                oldItem is ExpandableListItem.ChildItem && newItem is ExpandableListItem.ChildItem ->
                    oldItem.adapterId == newItem.adapterId && oldItem.parentAdapterId == newItem.parentAdapterId
                else -> false
            }

        override fun areContentsTheSame(oldItem: ExpandableListItem<*, *>, newItem: ExpandableListItem<*, *>): Boolean =
            oldItem == newItem
    }

    private companion object {
        const val GROUP_VIEW_TYPE = 0
        const val CHILD_VIEW_TYPE = 1
    }
}
