/*
 * Renders a two-level list of unit groups and their units on top of BaseExpandableAdapter. Group
 * rows show the title, the child count, a three-state selection checkbox and an expand arrow. Unit
 * rows show details that UnitInfoUiConverter derives from each UnitModel. Taps are forwarded to
 * the OnUnitClicked listener with the unit id or group item that the holder last bound. The
 * current User is shared by every unit row for its winter-time and time-zone settings, so setUser
 * redraws the whole list when that user changes.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemUnitBinding
import ru.rallerel.gelios.databinding.RvItemUnitGroupBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.newscreens.UnitInfoUiConverter
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.entity.SelectionState
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User

import soft.gelios.expandableadapter.base.BaseExpandableAdapter
import soft.gelios.expandableadapter.base.ChildViewHolder
import soft.gelios.expandableadapter.base.ExpandableListItem
import soft.gelios.expandableadapter.base.GroupViewHolder

/**
 * A defaultIconRes of 0 hides the unit icon in every child row, as handled by setDefaultIcon.
 */
class UnitExpAdapter2(private val mListener: OnUnitClicked, private val defaultIconRes: Int = R.drawable.ic_unit_default_new) :
    BaseExpandableAdapter<UnitsGroup, UnitModel>() {
    /**
     * Starts as an empty user so rows bound before setUser still have time settings to read.
     */
    private var user: User = User.createEmptyUser()

    fun setUser(user: User) {
        // Setting an equal user does nothing; any other user triggers a full redraw because every
        // unit row reads its winter-time and time-zone values.
        if (this.user != user) {
            this.user = user
            notifyDataSetChanged()
        }
    }

    private fun getMinAvailableTime(): Long {
        return (System.currentTimeMillis() / 1000) - 3600
    }

    private fun calculateUnitConnectionState(time: Long): UnitConnectionState {
        val currentTime = System.currentTimeMillis() / 1000
        return if (currentTime - time > 60 * 60) UnitConnectionState.DISCONNECTED else UnitConnectionState.CONNECTED
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): GroupViewHolder<UnitsGroup, UnitModel> {
        val binding = RvItemUnitGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ParentViewHolder(binding)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder<UnitsGroup, UnitModel> {
        val binding = RvItemUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The default icon is applied once, when the holder is created, and is not reapplied on
        // each bind; bind then passes the stored value to setUnitIcon.
        return UnitViewHolder(binding).also { it.setDefaultIcon(defaultIconRes) }
    }

    /**
     * Maps the group's SelectionState one-to-one onto the checkbox states, and the when covers all
     * three values.
     */
    private fun isAllChildSelected(unitsGroup: UnitsGroup): MultiStateButton.States {
        return when (unitsGroup.selectionState) {
            SelectionState.NONE -> MultiStateButton.States.NONE
            SelectionState.FULL -> MultiStateButton.States.FULL
            SelectionState.SEMI -> MultiStateButton.States.SEMI
        }
    }

    /**
     * Unit callbacks receive only an id, while group callbacks receive the whole group item that
     * was last bound.
     */
    interface OnUnitClicked {
        fun onUnitClicked(unitId: Long)
        fun onGroupClicked(unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>)
        fun onUnitSelected(unitId: Long)
        fun onGroupSelected(unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>)
    }

    inner class UnitViewHolder(private val binding: RvItemUnitBinding) :
        ChildViewHolder<UnitsGroup, UnitModel>(binding.root) {

        /**
         * Refreshed on every bind, so the click listeners set once in init report whichever unit
         * the recycled holder currently shows.
         */
        private var id: Long = 0
        private var mDefaultIconRes: Int = 0

        /**
         * Listeners are attached once per holder and read id only when tapped. The three text
         * views start visible, and bind later hides fuel level when it does not apply.
         */
        init {
            binding.cbUnit.setOnClickListener {
                mListener.onUnitSelected(id)
            }
            binding.root.setOnClickListener {
                mListener.onUnitClicked(id)
            }
            binding.tvParkingTime.visibility = View.VISIBLE
            binding.tvDurationTime.visibility = View.VISIBLE
            binding.tvFuelLevel.visibility = View.VISIBLE
        }

        override fun bind(item: ExpandableListItem.ChildItem<UnitsGroup, UnitModel>) {
            this.bind(item.child)
        }

        /**
         * with(UnitInfoUiConverter) brings the converter's extension functions on UnitModel into
         * scope.
         */
        fun bind(item: UnitModel) = with(UnitInfoUiConverter) {
            id = item.id
            val context: Context = binding.root.context.applicationContext

            binding.tvUnitName.text = item.getUnitName()
            binding.tvDriver.text = item.getDriver(context)
            // A unit checkbox uses only FULL or NONE, while SEMI appears only on group rows.
            binding.cbUnit.state = if (item.isSelected) MultiStateButton.States.FULL else MultiStateButton.States.NONE
            item.setUnitIcon(binding.ivUnit, mDefaultIconRes)
            binding.tvAddress.text = item.getAddress()
            binding.tvLastMessageTime.background.level =
                item.getLastMessageTimeIndicatorLevel(user.isWinterTime)
            binding.ivUnit.background.level =
                item.getUnitIconStatusLevel(user.isWinterTime)
            binding.tvLastMessageTime.text = item.getLastMessageTime(context)
            // Both branches set the indicator, speed and ignition views, so a recycled row never
            // keeps values from the unit it showed before.
            if (item.isLastMsgPresents()) {
                binding.ivMovingIndicator.setImageResource(item.getMovingIndicatorImageRes(user.isWinterTime))
                val speed = item.getSpeed()
                // Both speed views are hidden first and shown only when speed > 0 and the unit is
                // not disconnected. For example, a speed of 0, or a disconnected unit at any
                // speed, leaves them hidden.
                binding.tvMovingSpeed.visibility = View.GONE
                binding.tvMovingUnit.visibility = View.GONE
                if (speed > 0 && !item.isDisconnected(user.isWinterTime)) {
                    binding.tvMovingSpeed.visibility = View.VISIBLE
                    binding.tvMovingUnit.visibility = View.VISIBLE
                    binding.tvMovingSpeed.text = speed.toString()
                    binding.tvMovingUnit.text = Utils.getSpeedUnit(context)
                }
                binding.ivIgnition.background.level =
                    item.getIgnitionIndicatorLevel()
                binding.ivIgnition.visibility =
                    if (item.hasIgnition()) View.VISIBLE else View.GONE
            } else {
                binding.ivMovingIndicator.setImageDrawable(null)
                binding.tvMovingSpeed.visibility = View.GONE
                binding.tvMovingUnit.visibility = View.GONE
                binding.ivIgnition.visibility = View.GONE
            }
            binding.tvParkingTime.text =
                item.getParkingTime(user.timeZoneSec, user.isWinterTime)
            binding.tvDurationTime.text = item.getDurationTime(context)
            // The fuel label is visible only when the last message carries allFlsVirtualSensor.
            // Without a last message it is always hidden.
            if (item.isLastMsgPresents()) {
                binding.tvFuelLevel.visibility =
                    if (item.lastMessage?.allFlsVirtualSensor != null) View.VISIBLE else View.GONE
                binding.tvFuelLevel.text = item.getFuelLevelInfo(context)
            } else {
                binding.tvFuelLevel.visibility = View.GONE
            }
        }

        /**
         * Stores the resource for later binds and shows it as a placeholder. A value of 0 hides
         * the icon view instead.
         */
        fun setDefaultIcon(defaultIconRes: Int) {
            mDefaultIconRes = defaultIconRes
            if (defaultIconRes == 0) {
                binding.ivUnit.visibility = View.GONE
            } else {
                binding.ivUnit.setImageResource(defaultIconRes)
            }
        }
    }

    inner class ParentViewHolder(private val binding: RvItemUnitGroupBinding) :
        GroupViewHolder<UnitsGroup, UnitModel>(binding.root) {
        private var id: Long = 0
        /**
         * Stored on bind so the click listeners pass the bound group. While it is null, before the
         * first bind, taps do nothing.
         */
        private var unitsGroup: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>? = null

        init {
            binding.root.setOnClickListener {
                unitsGroup?.let { mListener.onGroupClicked(it) }
            }
            binding.cbGroup.setOnClickListener {
                unitsGroup?.let { mListener.onGroupSelected(it) }
            }
        }

        override fun bind(item: ExpandableListItem.GroupItem<UnitsGroup, UnitModel>) {
            val unitsGroup = item.group
            this.unitsGroup = item
            id = unitsGroup.id
            val context: Context = binding.root.context
            val defaultGroupName = context.getString(R.string.default_group_name)
            // Group id 0 shows the localized default group name instead of its title.
            binding.tvGroupName.text = if (unitsGroup.id == 0L) defaultGroupName else unitsGroup.title
            binding.tvObjectsCount.text =
                String.format(context.getString(R.string.feature_monitoring_objects_count), item.childItems.size)
            binding.cbGroup.state = isAllChildSelected(unitsGroup)
            // Forces the custom button to redraw after its state changes.
            binding.cbGroup.invalidate()
            setExpanded(item.isExpanded)
        }

        fun setExpanded(state: Boolean) {
            // Stops any running arrow animation so the fixed rotation takes effect. When expanded
            // the arrow is rotated 180° and uses the dropdown color; when collapsed it is at 0°
            // and uses the disabled color.
            binding.ivExpandCollapseArrow.clearAnimation()
            binding.ivExpandCollapseArrow.rotation = if (state) 180f else 0f
            val colorId = if (state) R.color.dropdown_arrow else R.color.text_disabled
            binding.ivExpandCollapseArrow.imageTintList =
                ContextCompat.getColorStateList(binding.root.context, colorId)
        }
    }

}
