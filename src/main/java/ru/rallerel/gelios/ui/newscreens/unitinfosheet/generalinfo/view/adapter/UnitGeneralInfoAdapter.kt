/*
 * Shows unit general info in a RecyclerView as group header rows and child rows. submitList diffs
 * the current list against the new one with UnitGeneralInfoDiffUtil, replaces the list and then
 * dispatches the updates. When an update carries a payload, the three-argument onBindViewHolder
 * rebinds only the group's arrow or the child's description rather than the whole row. Each item's
 * id serves as its stable id. Row clicks pass the item and the position it was bound at to
 * onItemClicked.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemUnitGeneralInfoChildBinding
import ru.rallerel.gelios.databinding.RvItemUnitGeneralInfoGroupBinding
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoChild
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoGroup
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoItem
import ru.rallerel.gelios.utils.TextInterface

class UnitGeneralInfoAdapter(
    private val onItemClicked: (UnitGeneralInfoItem, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // RecyclerView accepts setHasStableIds only before an observer is registered, which is why
        // the call sits in init. getItemId must then return a distinct id for each item.
        setHasStableIds(true)
    }

    /**
     * Only submitList replaces this list. It starts empty, so the item count is zero until the
     * first submission.
     */
    private var list: List<UnitGeneralInfoItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType comes from getItemViewType, so 0 inflates a group row and 1 inflates a child
        // row.
        return when (ItemType.getByRawValue(viewType)) {
            ItemType.GROUP -> ParentViewHolder(
                RvItemUnitGeneralInfoGroupBinding.inflate(inflater, parent, false)
            )
            ItemType.CHILD -> ChildViewHolder(
                RvItemUnitGeneralInfoChildBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // The safe casts skip binding when the holder kind does not match the item kind.
        when (item) {
            is UnitGeneralInfoGroup -> (holder as? ParentViewHolder)?.bind(item, position)
            is UnitGeneralInfoChild -> (holder as? ChildViewHolder)?.bind(item, position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. When several payloads are queued for one row,
        // only the last one is applied.
        val payload = payloads.lastOrNull()
        if (payload == null) {
            onBindViewHolder(holder, position)
        } else {
            // A Boolean payload is a group's new expanded flag and a TextInterface payload is a
            // child's new value, matching what UnitGeneralInfoDiffUtil emits. Payloads of any
            // other type are ignored.
            when (holder) {
                is ParentViewHolder -> (payload as? Boolean)?.also {
                    holder.bindExpandedState(it)
                }
                is ChildViewHolder -> (payload as? TextInterface)?.also {
                    holder.bindDescription(it)
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return ItemType.getItemType(item).rawValue
    }

    override fun getItemId(position: Int): Long {
        return list[position].id
    }

    fun submitList(items: List<UnitGeneralInfoItem>) {
        // With detectMoves set to true, reordered items are reported as moves. The diff is
        // computed against the old list before it is replaced, and dispatch happens afterwards, so
        // the resulting bind calls read the new list.
        val diffResult = DiffUtil.calculateDiff(UnitGeneralInfoDiffUtil(list, items), true)
        this.list = items
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ParentViewHolder(private val binding: RvItemUnitGeneralInfoGroupBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: UnitGeneralInfoGroup, index: Int) {
            binding.tvName.text = item.type.text.getString(binding.root.context)
            // index is the position passed to the full bind. Payload-only rebinds keep this
            // listener, so the index is not refreshed by them.
            binding.root.setOnClickListener {
                onItemClicked(item, index)
            }
            bindExpandedState(item.expanded)
        }

        fun bindExpandedState(expanded: Boolean) {
            // An expanded group shows the upward arrow and a collapsed group shows the downward
            // arrow.
            val arrowDrawableRes = if (expanded) {
                R.drawable.ic_dropdown_arrow_top
            } else {
                R.drawable.ic_dropdown_arrow_bottom
            }
            binding.ivArrow.setImageResource(arrowDrawableRes)
        }
    }

    inner class ChildViewHolder(private val binding: RvItemUnitGeneralInfoChildBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: UnitGeneralInfoChild, index: Int) {
            binding.ivIcon.setImageResource(item.sensorType.imageRes)
            binding.tvTitle.text = item.name.getString(binding.root.context)
            // Full binds share this method with the payload path, so a value-only change updates
            // just the description text.
            bindDescription(item.value)
            binding.root.setOnClickListener {
                onItemClicked(item, index)
            }
        }

        fun bindDescription(text: TextInterface) {
            binding.tvDescription.text = text.getString(binding.root.context)
        }
    }

}
