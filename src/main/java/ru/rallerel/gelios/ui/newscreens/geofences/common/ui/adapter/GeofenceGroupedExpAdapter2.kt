/*
 * Renders a two-level list of geofence groups and their geofences for BaseExpandableAdapter, with
 * one inflated binding per level. Every tap goes to the OnUnitClicked listener, and the adapter
 * changes no data itself. Both holder types attach their click listeners once, when they are
 * created. After that, bind only swaps the stored item, so a recycled holder reports whichever
 * item it last showed. Expansion, selection and counts are read from the bound item on each bind,
 * so a change in the data appears only after that item is bound again.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.common.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemGeofenceBinding
import ru.rallerel.gelios.databinding.RvItemGeofenceGroupBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.newscreens.GeofenceType
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.SelectionState

import soft.gelios.expandableadapter.base.BaseExpandableAdapter
import soft.gelios.expandableadapter.base.ChildViewHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.GroupViewHolder

class GeofenceGroupedExpAdapter2(private val mListener: OnUnitClicked) :
        BaseExpandableAdapter<GroupOfZone, Geozone>() {

    override fun onCreateGroupViewHolder(parent: ViewGroup): GroupViewHolder<GroupOfZone, Geozone> {
        val binding = RvItemGeofenceGroupBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        return ParentViewHolder(binding)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder<GroupOfZone, Geozone> {
        val binding = RvItemGeofenceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        return UnitViewHolder(binding)
    }

    /**
     * Callbacks the holders invoke: checkbox taps on a geofence or a group, a tap on a geofence
     * row, and a tap on a group row to toggle its expansion.
     */
    interface OnUnitClicked {
        fun onUnitSelected(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>)
        fun onUnitClicked(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>)
        fun onGroupOfUnitSelected(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>)
        fun changeGroupExpandingState(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>)
    }

    inner class ParentViewHolder(
            private val binding: RvItemGeofenceGroupBinding
    ) : GroupViewHolder<GroupOfZone, Geozone>(binding.root) {

        /**
         * Null until the first bind, so any tap before then is ignored by the let calls below.
         */
        private var item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>? = null
        /**
         * String and color resources in this holder are resolved through the application context.
         */
        private val context = binding.root.context.applicationContext

        init {
            binding.root.setOnClickListener {
                item?.let { mListener.changeGroupExpandingState(it) }
            }

            binding.cbGroup.setOnClickListener {
                item?.let { mListener.onGroupOfUnitSelected(it) }
            }
        }

        override fun bind(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>) {
            this.item = item
            binding.apply {
                val group = item.group
                val defaultName = context.getString(R.string.default_geofence_group_name)
                // A group with id 0 shows the localized default group name instead of its own
                // title.
                tvGroupName.text = if (group.id == 0L) defaultName else group.title
                // The count is the number of child items in this group item, filled into the
                // format string; for example, 4 children fill the placeholder with 4.
                tvObjectsCount.text = String.format(
                        context.getString(R.string.feature_geofences_objects_count),
                        item.childItems.size
                )
                setExpanded(item.isExpanded)
                cbGroup.state = isAllChildSelected(item)
                cbGroup.invalidate()
            }
        }

        private fun setExpanded(isExpanded: Boolean) {
            // An expanded group turns the arrow 180 degrees and tints it with the dropdown arrow
            // color, while a collapsed group resets the rotation to 0 and uses the disabled text
            // color.
            binding.ivExpandCollapseArrow.rotation = if (isExpanded) 180f else 0f
            val colorRes = if (isExpanded) R.color.dropdown_arrow else R.color.text_disabled
            binding.ivExpandCollapseArrow.imageTintList = ContextCompat.getColorStateList(context, colorRes)
        }

        /**
         * Maps the group's three-way selection state one-to-one onto the checkbox states. The when
         * is exhaustive over SelectionState, so a new enum value would stop this from compiling.
         */
        private fun isAllChildSelected(item: ExpandableListItem.GroupItem<GroupOfZone, Geozone>): MultiStateButton.States {
            return when (item.group.selectionState) {
                SelectionState.NONE -> MultiStateButton.States.NONE
                SelectionState.FULL -> MultiStateButton.States.FULL
                SelectionState.SEMI -> MultiStateButton.States.SEMI
            }
        }
    }

    inner class UnitViewHolder(
            private val binding: RvItemGeofenceBinding
    ) : ChildViewHolder<GroupOfZone, Geozone>(binding.root) {

        private var item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>? = null

        init {
            // This is only the initial icon; every bind overwrites it with the icon for the
            // geofence's type.
            binding.ivGeofence.setImageResource(R.drawable.ic_geofence_circle)

            binding.cbUnit.setOnClickListener {
                item?.let { mListener.onUnitSelected(it) }
            }

            binding.root.setOnClickListener {
                item?.let { mListener.onUnitClicked(it) }
            }
        }

        override fun bind(item: ExpandableListItem.ChildItem<GroupOfZone, Geozone>) {
            this.item = item
            binding.tvGeofenceName.text = item.child.title
            // A single geofence uses only two checkbox states, FULL when selected and NONE
            // otherwise; SEMI never appears on a child row.
            binding.cbUnit.state = if(item.child.isSelected) MultiStateButton.States.FULL else MultiStateButton.States.NONE

            val geofenceTypeRes = GeofenceType.getByType(item.child.type).iconRes
            binding.ivGeofence.setImageResource(geofenceTypeRes)
        }
    }
}
