/*
 * Shows geofence groups from a Realm collection as expandable rows, with each group's geofences as
 * child rows, on top of the TestExpAdapter base. Child counts, child binding, the group's objects
 * count and its checkbox state are all read from group.getItems(mFilter), so they agree under the
 * same filter. Group and child holders keep the id of their last bound item and pass it to
 * OnUnitClicked when a checkbox or row is tapped. The group checkbox state is worked out from how
 * many filtered children are selected.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.grouped.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat

import io.realm.OrderedRealmCollection

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemGeofenceBinding
import ru.rallerel.gelios.databinding.RvItemGeofenceGroupBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.newscreens.GeofenceType
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

import soft.gelios.expandableadapter.ChildVH
import soft.gelios.expandableadapter.GroupVH
import soft.gelios.expandableadapter.TestExpAdapter

/**
 * The list and realmFilterPath, which defaults to "units.name", are handed to the base together
 * with a true flag.
 */
class GeofenceGroupedExpAdapter2(
    list: OrderedRealmCollection<GroupOfZone>,
    private val mListener: OnUnitClicked,
    realmFilterPath: String = "units.name"
) :
    TestExpAdapter<GeofenceGroupedExpAdapter2.ParentViewHolder,
            GeofenceGroupedExpAdapter2.UnitViewHolder,
            GroupOfZone>(list, true, realmFilterPath) {

    interface OnUnitClicked {
        fun onGroupOfUnitSelected(groupId: Long, filter: String, stateSelected: Boolean)
        fun onUnitClicked(unitId: Long)
        fun onUnitSelected(unitId: Long)
    }

    inner class ParentViewHolder(val binding: RvItemGeofenceGroupBinding) : GroupVH(binding.root) {
        /**
         * Id of the group bound last. The click listener is set once in init and reads this field,
         * so a recycled holder reports its current group.
         */
        private var id: Long = 0

        init {
            binding.cbGroup.setOnClickListener {
                mListener.onGroupOfUnitSelected(
                    id,
                    mFilter,
                    binding.cbGroup.state == MultiStateButton.States.FULL
                )
            }
        }

        fun bind(group: GroupOfZone) {
            id = group.id
            val defaultZonesGroupName =
                binding.root.context.getString(R.string.default_geofence_group_name)
            // A group with id 0 gets the default group name, and any other id shows its title. For
            // example, id 0 shows the default string and id 5 shows the title.
            binding.tvGroupName.text = if (group.id == null || group.id != 0L) group.title
            else defaultZonesGroupName
            binding.tvObjectsCount.text =
                String.format(
                    binding.root.context.getString(R.string.feature_geofences_objects_count),
                    group.getItems(mFilter).size
                )

            // Rebinding sets the arrow straight to its end state without animating: 180 degrees
            // with the dropdown_arrow tint when expanded, and 0 degrees with text_disabled when
            // collapsed.
            setExpanded(isGroupExpanded(group))
            binding.cbGroup.state = isAllChildSelected(group)
            binding.cbGroup.invalidate()
        }

        private fun setExpanded(state: Boolean) {
            // Stops any arrow animation left over from expand or collapse, so it cannot overwrite
            // the rotation set next.
            binding.ivExpandCollapseArrow.clearAnimation()
            binding.ivExpandCollapseArrow.rotation = if (state) 180f else 0f
            val tintColor = if (state) R.color.dropdown_arrow else R.color.text_disabled
            binding.ivExpandCollapseArrow.imageTintList =
                ContextCompat.getColorStateList(binding.root.context, tintColor)
        }

        override fun expand() {
            super.expand()
            // Plays collapse_rotator after the base expand, then fixes rotation 0 and tint
            // text_disabled when it ends.
            val revertRotation = AnimationUtils.loadAnimation(
                binding.root.context, R.anim.collapse_rotator
            )
            binding.ivExpandCollapseArrow.clearAnimation()
            revertRotation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                // A view Animation only changes how the view is drawn, so the end rotation and
                // tint are written to the view properties here to keep them after the animation.
                override fun onAnimationEnd(animation: Animation) {
                    binding.ivExpandCollapseArrow.rotation = 0f
                    binding.ivExpandCollapseArrow.imageTintList =
                        ContextCompat.getColorStateList(
                            binding.root.context,
                            R.color.text_disabled
                        )
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.ivExpandCollapseArrow.startAnimation(revertRotation)
        }

        override fun collapse() {
            super.collapse()
            // Plays expand_rotator after the base collapse, then fixes rotation 180 and tint
            // dropdown_arrow when it ends.
            val revertRotation = AnimationUtils.loadAnimation(
                binding.root.context, R.anim.expand_rotator
            )
            binding.ivExpandCollapseArrow.clearAnimation()
            revertRotation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    binding.ivExpandCollapseArrow.rotation = 180f
                    binding.ivExpandCollapseArrow.imageTintList =
                        ContextCompat.getColorStateList(
                            binding.root.context,
                            R.color.dropdown_arrow
                        )
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.ivExpandCollapseArrow.startAnimation(revertRotation)
        }

    }

    inner class UnitViewHolder(private val binding: RvItemGeofenceBinding) : ChildVH(binding.root) {
        private var id: Long = 0

        init {
            // Placeholder icon until bind replaces it with the icon for the geofence type.
            binding.ivGeofence.setImageResource(R.drawable.ic_geofence_circle)

            binding.cbUnit.setOnClickListener {
                mListener.onUnitSelected(id)
            }

            binding.root.setOnClickListener {
                mListener.onUnitClicked(id)
            }
        }

        fun bind(item: Geozone) {
            // Stored for the click listeners set in init, which read it at click time.
            id = item.id
            binding.tvGeofenceName.text = item.title.toString()
            binding.cbUnit.state =
                if (item.isSelected) MultiStateButton.States.FULL else MultiStateButton.States.NONE

            // The icon resource is looked up from the geozone's type through
            // GeofenceType.getByType.
            val iconRes = GeofenceType.getByType(item.type).iconRes
            binding.ivGeofence.setImageResource(iconRes)
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val binding = RvItemGeofenceGroupBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ParentViewHolder(binding)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val binding = RvItemGeofenceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return UnitViewHolder(binding)
    }

    override fun onBindGroupViewHolder(
        holder: ParentViewHolder,
        flatPosition: Int,
        group: GroupOfZone
    ) {
        holder.bind(group)
    }

    override fun onBindChildViewHolder(
        holder: UnitViewHolder,
        flatPosition: Int,
        group: GroupOfZone,
        childIndex: Int
    ) {
        // childIndex counts within the filtered list, the same list getChildCount measures. A null
        // element leaves the holder showing its previous content.
        val listItem = group.getItems(mFilter)[childIndex]
        listItem?.let { holder.bind(it) }
    }

    override fun getChildCount(group: GroupOfZone?): Int {
        // A null group, or a null filtered list, counts as 0 children.
        return group?.getItems(mFilter)?.size ?: 0
    }

    private fun isAllChildSelected(group: GroupOfZone): MultiStateButton.States {
        // Counts selected children with a Realm query over the filtered results rather than
        // looping over them.
        val selectedCount =
            group.getItems(mFilter).where().equalTo("isSelected", true)
                .findAll().size
        val chilsCount = group.getItems(mFilter).size
        return when {
            // Checked first so that an empty group, where 0 equals 0, does not read as FULL. With
            // 4 children: 4 selected gives FULL, 2 gives SEMI and 0 gives NONE.
            chilsCount == 0 -> MultiStateButton.States.NONE
            selectedCount == chilsCount -> MultiStateButton.States.FULL
            selectedCount > 0 -> MultiStateButton.States.SEMI
            else -> MultiStateButton.States.NONE
        }
    }

}
