/*
 * Shows unit groups and their units in an expandable list, where rows do not change selection
 * themselves but report taps to an OnUnitClicked listener. The adapter creates group and unit
 * holders and configures both once, at creation, from the multi-select flag; unit holders also get
 * the default icon resource. Binding a holder stores the item it shows, so click handlers that
 * fire later report the row's current item. Unit rows take an icon border and a status tint from
 * the age and speed of the unit's last message, and show an ignition mark from its sensors.
 * Setting a user that is not equal to the current one redraws every row.
 */
package ru.rallerel.gelios.ui.fragment.selectsingleunits

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ChildListViewGroupBinding
import ru.rallerel.gelios.databinding.ChildListViewMultiselectBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User
import soft.gelios.expandableadapter.base.BaseExpandableAdapter
import soft.gelios.expandableadapter.base.ChildViewHolder
import soft.gelios.expandableadapter.base.ExpandableListItem.ChildItem
import soft.gelios.expandableadapter.base.ExpandableListItem.GroupItem
import soft.gelios.expandableadapter.base.GroupViewHolder
import soft.gelios.expandableadapter.base.SelectedState

/**
 * mMultiSelect decides whether rows show selection controls; a defaultIconRes of 0 hides unit
 * icons, and any other value serves as their placeholder and fallback image.
 */
class SelectUnitExpAdapter(
        val mListener: OnUnitClicked,
        private val mMultiSelect: Boolean,
        private val defaultIconRes: Int) :
        BaseExpandableAdapter<UnitsGroup, UnitModel>() {

    /**
     * Starts as an empty user so the field is never null; only setUser replaces it.
     */
    private var user: User = User.createEmptyUser()

    /**
     * Each handler receives the item bound to the tapped row at the moment of the tap.
     */
    interface OnUnitClicked {
        fun onUnitSelected(item: ChildItem<UnitsGroup, UnitModel>)
        fun onGroupOfUnitSelected(item: GroupItem<UnitsGroup, UnitModel>)
        fun onChangeGroupExpandingState(item: GroupItem<UnitsGroup, UnitModel>)
    }

    /**
     * Settings are applied here rather than in bind because they depend only on adapter-wide
     * constructor values.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup): ChildViewHolder<UnitsGroup, UnitModel> {
        val binding = ChildListViewMultiselectBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return UnitViewHolder(binding).apply {
            setMultiSelectedItems(mMultiSelect)
            setDefaultIcon(defaultIconRes)
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): GroupViewHolder<UnitsGroup, UnitModel> {
        val binding = ChildListViewGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ParentViewHolder(binding).apply {
            setMultiSelectedItems(mMultiSelect)
        }
    }

    /**
     * Inner so its click handlers can reach the adapter's mListener.
     */
    internal inner class UnitViewHolder(
            private val binding: ChildListViewMultiselectBinding) : ChildViewHolder<UnitsGroup, UnitModel>(binding.root) {

        /**
         * Colors are resolved once per holder instead of on every bind.
         */
        private val context = binding.root.context
        private val titleColorBlue = ContextCompat.getColor(context, R.color.colorBlue)
        private val titleColorGreen = ContextCompat.getColor(context, R.color.colorGreen)
        private val titleColorYellow = ContextCompat.getColor(context, R.color.colorYellow)
        private val titleColorRed = ContextCompat.getColor(context, R.color.colorRed)
        /**
         * Stays 0 until setDefaultIcon runs right after creation; 0 means no icon.
         */
        private var mDefaultIconRes = 0

        /**
         * Null until the first bind, so taps before that are ignored by the ?.let checks.
         */
        var item: ChildItem<UnitsGroup, UnitModel>? = null

        /**
         * The item is stored before drawing so that, after recycling, the click listeners report
         * this row's current unit.
         */
        override fun bind(item: ChildItem<UnitsGroup, UnitModel>) {
            this.item = item
            bind(item.child, item.selectedState)
        }

        /**
         * The indicator and the whole row both report the same unit selection.
         */
        init {
            binding.childIndicatorView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    item?.let {
                        mListener.onUnitSelected(item = it)
                    }
                }
            })
            binding.root.setOnClickListener {
                item?.let { mListener.onUnitSelected(it) }
            }

            // Made visible once; bind then sets the ignition view's visibility and the state
            // view's level and tint for each unit.
            binding.childIconStateView.visibility = View.VISIBLE
            binding.childIconIgnView.visibility = View.VISIBLE
        }

        /**
         * Both branches of each check reset the views they touch, because a recycled holder still
         * shows the previous unit's state.
         */
        fun bind(item: UnitModel, selectedState: SelectedState) {
            binding.childTextView.text = item.name.toString()

            setSelected(selectedState)
            // With no default icon, setDefaultIcon has hidden the image view, so no loading is
            // attempted.
            if (mDefaultIconRes != 0) {
                if (item.icon != null && !TextUtils.isEmpty(item.icon)) {


                    Picasso.get()
                            .load(item.icon)
                            .error(defaultIconRes)
                            .placeholder(mDefaultIconRes)
                            .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                            .centerCrop()
                            .into(binding.childIconView)

                } else {
                    // Cancelling keeps a late Picasso result from a previous unit from overwriting
                    // the default image in this recycled view.
                    Picasso.get().cancelRequest(binding.childIconView)
                    binding.childIconView.setImageResource(mDefaultIconRes)
                }
            }

            // Example: a message 20 minutes old gives difTime 1200, which is above 900 and at most
            // 3600, so the yellow border and tint are used. A missing time counts as 0, which
            // makes the age very large and selects the red branch.
            item.lastMessage?.let {
                var color = titleColorBlue
                val timestamp = (it.time ?: 0L)
                // Seconds since the last message: up to 15 min, up to 1 h, older
                val difTime = System.currentTimeMillis() / 1000 - timestamp
                when {
                    difTime <= 15 * 60 -> {
                        binding.childIconView.setBackgroundResource(R.drawable.icon_with_border_bg)
                        color = titleColorBlue
                    }
                    difTime > 15 * 60 && difTime <= 60 * 60 -> {
                        binding.childIconView.setBackgroundResource(R.drawable.icon_with_border_offline_1_bg)
                        color = titleColorYellow
                    }
                    difTime > 60 * 60 -> {
                        binding.childIconView.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg)
                        color = titleColorRed
                    }
                }

                // A positive speed shows level 1 of the state icon. Green replaces only the blue
                // tint, so a moving unit with a stale message stays yellow or red.
                var isGreenState = false
                if (it.speed != null && it.speed!! > 0) {
                    isGreenState = true
                    binding.childIconStateView.setImageLevel(1)
                } else {
                    binding.childIconStateView.setImageLevel(0)
                }
                if (isGreenState && color == titleColorBlue) {
                    color = titleColorGreen
                }
                binding.childIconStateView.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

            } ?: run {
                binding.childIconView.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg)
                binding.childIconStateView.background.clearColorFilter()
                binding.childIconStateView.setImageLevel(0)
            }

            // The mark shows only when the first sensor keyed "ign" has the value "1"; no message,
            // no such sensor or any other value hides it.
            item.lastMessage?.let { message ->
                val ignSensor = message.sensors?.firstOrNull { sensor -> sensor.key == "ign" }
                binding.childIconIgnView.visibility = if (ignSensor?.value == "1") View.VISIBLE else View.GONE
            } ?: run {
                binding.childIconIgnView.visibility = View.GONE
            }
        }

        /**
         * Every state except NOT_SELECTED, including partial selection, draws the checked level 1.
         */
        fun setSelected(state: SelectedState) {
            binding.childIndicatorView.setImageLevel(if (state != SelectedState.NOT_SELECTED) 1 else 0)
        }

        /**
         * Without multi-select the indicator is gone, and a tap on the row is the only way to
         * report a unit.
         */
        fun setMultiSelectedItems(isMultiSelectedItems: Boolean) {
            binding.childIndicatorView.visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE

            binding.addDividerViewRight.visibility = if (isMultiSelectedItems && "gelios" != "kamaz") View.VISIBLE else View.GONE
            binding.childDividerArrow.visibility = if (isMultiSelectedItems && "gelios" != "kamaz") View.VISIBLE else View.GONE
        }

        /**
         * A value of 0 hides the icon for the holder's lifetime, since bind also skips image
         * loading while mDefaultIconRes is 0.
         */
        fun setDefaultIcon(defaultIconRes: Int) {
            mDefaultIconRes = defaultIconRes
            if (defaultIconRes == 0) {
                binding.childIconView.visibility = View.GONE
            } else {
                binding.childIconView.setImageResource(defaultIconRes)
            }
        }
    }

    /**
     * A tap on the row asks the listener to toggle expansion; the select-all button reports the
     * whole group.
     */
    internal inner class ParentViewHolder(
            private val binding: ChildListViewGroupBinding) : GroupViewHolder<UnitsGroup, UnitModel>(binding.root) {
        private var item: GroupItem<UnitsGroup, UnitModel>? = null

        init {
            binding.root.setOnClickListener {
                item?.let { mListener.onChangeGroupExpandingState(item = it) }
            }
            binding.selectChildsView.setOnClickListener {
                item?.let { mListener.onGroupOfUnitSelected(item = it) }
            }
        }

        override fun bind(item: GroupItem<UnitsGroup, UnitModel>) {
            this.item = item
            // Group id 0 shows a localized default name instead of the group's title.
            var groupTitle = if (item.group.id == 0L) binding.root.context.getString(R.string.default_group_name)
            else item.group.title
            binding.parentTextView.text = groupTitle!!
            // The count is the number of child items in this GroupItem.
            binding.parentCountTextView.text = "(${item.childItems.size})"
            setExpanded(item.isExpanded)

            // The button state is only updated in multi-select mode, where the button is visible.
            if (mMultiSelect)
                binding.selectChildsView.setState(isAllChildSelected(item = item))
        }

        /**
         * Maps the group's three selection states one to one onto the button's FULL, SEMI and
         * NONE.
         */
        private fun isAllChildSelected(item: GroupItem<UnitsGroup, UnitModel>): MultiStateButton.States = when (item.selectedState) {
            SelectedState.SELECTED -> MultiStateButton.States.FULL
            SelectedState.PARTIALLY_SELECTED -> MultiStateButton.States.SEMI
            SelectedState.NOT_SELECTED -> MultiStateButton.States.NONE
        }

        /**
         * Clearing first stops a running animation from leaving the arrow at another angle than
         * 180 degrees when expanded or 0 when collapsed.
         */
        fun setExpanded(state: Boolean) {
            binding.parentIndicatorView.clearAnimation()
            binding.parentIndicatorView.setRotation(if (state) 180f else 0f)
        }

        /**
         * In the else branch, multi-select shows the select-all button and divider and hides the
         * expand arrow, and single-select does the reverse.
         */
        fun setMultiSelectedItems(isMultiSelectedItems: Boolean) {
            binding.selectChildsView.visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE

            if ("gelios" == "kamaz") {
                binding.addDividerViewRight.visibility = View.GONE
                binding.parentIndicatorView.visibility = View.VISIBLE
            } else {
                binding.addDividerViewRight.visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
                binding.parentIndicatorView.visibility = if (isMultiSelectedItems) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Rows are rebound only when the new user differs by equals, so setting an equal user again
     * causes no redraw.
     */
    fun setUser(user: User){
        if (this.user != user) {
            this.user = user
            notifyDataSetChanged()
        }
    }
}
