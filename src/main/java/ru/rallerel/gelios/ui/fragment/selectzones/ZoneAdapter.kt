/*
 * Builds the two-level zone picker list: groups of geozones as parent rows and geozones as child
 * rows, drawn from item objects that the base expandable adapter hands to each view holder's bind.
 * Each holder keeps the last bound item, and its click listeners, set once in init, pass that item
 * to the OnUnitClicked callback. The adapter itself never changes selection or expansion; the
 * callback owner updates the items and rebinds. The constructor flags fixed in init decide whether
 * a group row tap selects or expands and whether the group's indicator and count are shown.
 */
package ru.rallerel.gelios.ui.fragment.selectzones

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.squareup.picasso.Picasso

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ChildListViewGroupBinding
import ru.rallerel.gelios.databinding.ChildListViewMultiselectZoneBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

import soft.gelios.expandableadapter.base.BaseExpandableAdapter
import soft.gelios.expandableadapter.base.ChildViewHolder
import soft.gelios.expandableadapter.base.ExpandableListItem.ChildItem
import soft.gelios.expandableadapter.base.ExpandableListItem.GroupItem
import soft.gelios.expandableadapter.base.GroupViewHolder
import soft.gelios.expandableadapter.base.SelectedState

/**
 * The two mode flags are read only when a holder is created, so holders made under one mode keep
 * that layout; a changed mode needs a new adapter.
 */
class ZoneAdapter(
    private val mListener: OnUnitClicked,
    private val isOnlyGroupSelectionMode: Boolean,
    private val isMultiSelect: Boolean
) : BaseExpandableAdapter<GroupOfZone, Geozone>() {

    override fun onCreateGroupViewHolder(parent: ViewGroup): GroupViewHolder<GroupOfZone, Geozone> {
        return ParentViewHolder(
            ChildListViewGroupBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder<GroupOfZone, Geozone> {
        return UnitViewHolder(
            ChildListViewMultiselectZoneBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    inner class ParentViewHolder(
        private val binding: ChildListViewGroupBinding
    ) : GroupViewHolder<GroupOfZone, Geozone>(binding.root) {
        init {
            // The select button always reports a group selection, while a tap elsewhere on the row
            // selects only in group-only mode and otherwise asks the callback to toggle expansion.
            binding.selectChildsView.setOnClickListener { item?.let { mListener.onGroupSelected(it) } }
            binding.root.setOnClickListener {
                item?.let {
                    if (isOnlyGroupSelectionMode) mListener.onGroupSelected(it)
                    else mListener.changeGroupExpandedState(it)
                }
            }
            binding.selectChildsView.isVisible = true
            // Flavor-specific layout of the group row
            if ("gelios" == "kamaz") {
                binding.addDividerViewRight.isVisible = false
                binding.parentIndicatorView.isVisible = true
            } else {
                binding.addDividerViewRight.isVisible = true
                binding.parentIndicatorView.isVisible = false
            }
            // In single-select group-only mode groups are picked like plain options, so the expand
            // indicator container and the child count are hidden.
            if (isOnlyGroupSelectionMode && !isMultiSelect) {
                binding.indicatorViewContainer.isVisible = false
                binding.parentCountTextView.isVisible = false
            }
        }

        /**
         * Stays null until the first bind, so a click before that is ignored; rebinding on recycle
         * replaces it, so listeners always act on the row now shown.
         */
        private var item: GroupItem<GroupOfZone, Geozone>? = null

        override fun bind(item: GroupItem<GroupOfZone, Geozone>) {
            this.item = item
            // Group id 0 is shown under the localized default group name instead of its own title.
            binding.parentTextView.text = if (item.group.id == 0L) {
                binding.root.context.getString(R.string.default_geofence_group_name)
            } else {
                item.group.title
            }
            // Counts all children of the group, selected or not, e.g. three zones give "(3)".
            binding.parentCountTextView.text = "(${item.childItems.size})"
            binding.parentIndicatorView.let {
                // Any running arrow animation is cleared first so the fixed rotation applies: 180
                // degrees when expanded, 0 when collapsed.
                it.clearAnimation()
                it.rotation = if (item.isExpanded) 180f else 0f
            }
            // Despite its name, the helper returns the group's three-way state (full, partial or
            // none), not a yes/no answer.
            binding.selectChildsView.state = isAllChildSelected(item)
        }
    }

    inner class UnitViewHolder(private val binding: ChildListViewMultiselectZoneBinding) :
        ChildViewHolder<GroupOfZone, Geozone>(binding.root) {
        init {
            // The indicator and the whole row report the same child selection, so either tap works
            // the same.
            binding.childIndicatorView.setOnClickListener { item?.let { mListener.onGeozoneSelected(it) } }
            binding.root.setOnClickListener { item?.let { mListener.onGeozoneSelected(it) } }
            binding.childIndicatorView.isVisible = true
            binding.addDividerViewRight.isVisible = true
            binding.childDividerArrow.isVisible = true
            binding.childIconView.setImageResource(R.drawable.ic_geofence_colored)
        }

        private var item: ChildItem<GroupOfZone, Geozone>? = null

        override fun bind(item: ChildItem<GroupOfZone, Geozone>) {
            this.item = item
            binding.childTextView.text = item.child.title
            // Partial selection draws the same level 1 as full selection; only NOT_SELECTED gives
            // level 0.
            binding.childIndicatorView.setImageLevel(
                when (item.selectedState) {
                    SelectedState.SELECTED, SelectedState.PARTIALLY_SELECTED -> 1
                    SelectedState.NOT_SELECTED -> 0
                }
            )
            // A non-empty icon URL is loaded by Picasso with the default geofence drawable as
            // placeholder and error image, resized to the icon dimensions.
            if (!item.child.icon.isNullOrEmpty()) {
                Picasso.get()
                    .load(item.child.icon)
                    .error(R.drawable.ic_geofence_colored)
                    .placeholder(R.drawable.ic_geofence_colored)
                    .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                    .centerCrop()
                    .into(binding.childIconView)
            } else {
                // A recycled holder may still have a pending load from an earlier row; cancelling
                // it keeps that image from replacing the default icon set next.
                Picasso.get().cancelRequest(binding.childIconView)
                binding.childIconView.setImageResource(R.drawable.ic_geofence_colored)
            }
        }
    }

    /**
     * Maps the group's selection state one to one onto the tri-state button states.
     */
    private fun isAllChildSelected(item: GroupItem<GroupOfZone, Geozone>): MultiStateButton.States {
        return when (item.selectedState) {
            SelectedState.SELECTED -> MultiStateButton.States.FULL
            SelectedState.PARTIALLY_SELECTED -> MultiStateButton.States.SEMI
            SelectedState.NOT_SELECTED -> MultiStateButton.States.NONE
        }
    }

    /**
     * Implemented by the screen that owns the data; each method gets the bound item of the tapped
     * row.
     */
    interface OnUnitClicked {
        fun onGroupSelected(item: GroupItem<GroupOfZone, Geozone>)
        fun onGeozoneSelected(item: ChildItem<GroupOfZone, Geozone>)
        fun changeGroupExpandedState(item: GroupItem<GroupOfZone, Geozone>)
    }
}
