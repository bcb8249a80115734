/*
 * Displays a Realm collection of GroupOfZone as an expandable list, with one row per group and one
 * row per zone under it. Every count, child lookup and group checkbox state goes through the same
 * mFilter from the base adapter, so group rows and their children always agree. The multi-select
 * flag is fixed at construction. It decides once per holder whether rows show selection controls
 * or an expand arrow. Taps are only reported through OnUnitClicked; the shown code reads each
 * zone's isSelected but never writes it.
 */
package ru.rallerel.gelios.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import io.realm.OrderedRealmCollection

import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

import soft.gelios.expandableadapter.ChildVH
import soft.gelios.expandableadapter.GroupVH
import soft.gelios.expandableadapter.TestExpAdapter

class ZoneExpAdapter(
    private val mContext: Context,
    list: OrderedRealmCollection<GroupOfZone>?,
    private val mListener: OnUnitClicked,
    private val mMultiSelect: Boolean,
    realmFilterPath: String?
) :
    TestExpAdapter<ZoneExpAdapter.ParentViewHolder, ZoneExpAdapter.UnitViewHolder, GroupOfZone>(
        list,
        true,
        realmFilterPath
    ) {

    /**
     * Shorter form that turns multi-select on.
     */
    constructor(
        context: Context,
        list: OrderedRealmCollection<GroupOfZone>?,
        listener: OnUnitClicked,
        realmFilterPath: String?
    ) : this(context, list, listener, true, realmFilterPath)

    /**
     * Callbacks receive the id captured at the last bind. onGroupSelected also gets the current
     * filter and whether the checkbox reads FULL when its click listener runs.
     */
    interface OnUnitClicked {
        fun onUnitClicked(unitId: Long)
        fun onUnitSelected(unitId: Long)
        fun onGroupSelected(groupId: Long, filter: String?, stateSelected: Boolean)
    }

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Handed to each child holder at creation, and also used as the Picasso error image.
     */
    private var defaultIconRes = R.drawable.ic_geofence_colored

    /**
     * Title shown for the group whose id is 0 instead of its own title.
     */
    private val defaultGropeName =
        mContext.getString(R.string.default_geofence_group_name)

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val view = mInflater.inflate(R.layout.child_list_view_group, parent, false)
        // Visibility is set here only, because mMultiSelect never changes after construction.
        return ParentViewHolder(view).also { it.setMultiSelectedItems(mMultiSelect) }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val view = mInflater.inflate(R.layout.child_list_view_multiselect_zone, parent, false)
        return UnitViewHolder(view).also {
            it.setMultiSelectedItems(mMultiSelect)
            it.setDefaultIcon(defaultIconRes)
        }
    }

    // Group checkbox state derived from how many of the filtered zones are selected
    private fun isAllChildSelected(group: GroupOfZone): MultiStateButton.States {
        // Both counts use the filtered items. With 5 zones of which 2 are selected the result is
        // SEMI; with 5 of 5 it is FULL.
        val selected =
            group.getItems(mFilter).where().equalTo("isSelected", true).findAll().size
        val all = group.getItems(mFilter).size
        return when {
            // This is checked first so an empty group gives NONE. Otherwise 0 == 0 would make it
            // FULL.
            all == 0 -> MultiStateButton.States.NONE
            selected == all -> MultiStateButton.States.FULL
            selected > 0 -> MultiStateButton.States.SEMI
            else -> MultiStateButton.States.NONE
        }
    }

    override fun getChildCount(group: GroupOfZone?): Int {
        // A null group counts as having no children.
        return group?.getItems(mFilter)?.size ?: 0
    }

    override fun onBindChildViewHolder(
        holder: UnitViewHolder?,
        flatPosition: Int,
        group: GroupOfZone?,
        childIndex: Int
    ) {
        // childIndex indexes the filtered list, so this must use the same filter as getChildCount
        // or indexes will be off.
        val item = group!!.getItems(mFilter).get(childIndex)
        holder!!.bind(item!!)
    }

    override fun onBindGroupViewHolder(holder: ParentViewHolder?, flatPosition: Int, group: GroupOfZone?) {
        holder!!.bind(group!!)
    }


    inner class ParentViewHolder(itemView: View) :
        GroupVH(itemView) {

        /**
         * Set on every bind so the click listener, created once in init, reports the group
         * currently shown by a recycled holder.
         */
        private  var id:Long = 0
        private val name: TextView = itemView.findViewById(R.id.parentTextView)
        private val count: TextView = itemView.findViewById(R.id.parentCountTextView)
        val indicator: ImageView = itemView.findViewById(R.id.parentIndicatorView)
        private val checkBox: MultiStateButton = itemView.findViewById(R.id.selectChildsView)

        init {
            checkBox.setOnClickListener {
                mListener.onGroupSelected(
                    id,
                    mFilter,
                    checkBox.state == MultiStateButton.States.FULL
                )
            }
        }

        fun bind(group: GroupOfZone) {
            // Id 0 marks the default group and gets the localized default name.
            val groupTitle =
                if (group.id != 0L) group.title else defaultGropeName
            id = group.id
            name.text = groupTitle
            // Shows the filtered zone count, e.g. "(3)".
            count.text = String.format("(%d)", group.getItems(mFilter).size)
            // Applies the final rotation directly and cancels any animation left over from a
            // recycled holder.
            setExpanded(isGroupExpanded(group))
            if (mMultiSelect)
                checkBox.state = isAllChildSelected(group)
        }

        fun setExpanded(state: Boolean) {
            indicator.clearAnimation()
            indicator.rotation = if (state) 180f else 0f
        }

        override fun expand() {
            super.expand()

            // View animations do not change the rotation property, so the end listener sets the
            // final rotation by hand. clearAnimation stops any earlier rotation first.
            val anim = AnimationUtils.loadAnimation(mContext, R.anim.collapse_rotator)
            indicator.clearAnimation()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    indicator.rotation = 0f
                }
            })
            indicator.startAnimation(anim)
        }

        override fun collapse() {
            super.collapse()

            // Mirrors expand(), but leaves the arrow at 180 degrees when the animation ends.
            val anim = AnimationUtils.loadAnimation(mContext, R.anim.expand_rotator)
            indicator.clearAnimation()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    indicator.rotation = 180f
                }
            })
            indicator.startAnimation(anim)
        }

        fun setMultiSelectedItems(isMultiSelectedItems: Boolean) {
            // In multi-select the checkbox and its divider are shown and the arrow is hidden;
            // otherwise the arrow is shown and the others are hidden.
            itemView.findViewById<View>(R.id.selectChildsView).visibility =
                if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.addDividerViewRight).visibility=
                if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.parentIndicatorView).visibility=
                if (isMultiSelectedItems)  View.GONE else View.VISIBLE
        }
    }

    inner class UnitViewHolder(itemView: View) :
        ChildVH(itemView) {
        var name: TextView = itemView.findViewById(R.id.childTextView)
        var unitIcon: ImageView = itemView.findViewById(R.id.childIconView)
        /**
         * A safe cast, so a layout without an ImageView here gives null; every use goes through ?.
         */
        var indicator: ImageView? = itemView.findViewById<View>(R.id.childIndicatorView) as? ImageView
        private var mDefaultIconRes:Int = 0
        /**
         * Rebound on each bind for the listeners set in init.
         */
        private var id: Long = 0

        init {
            // Tapping the indicator reports a selection. Tapping anywhere else on the row reports
            // a plain click.
            indicator?.setOnClickListener { mListener.onUnitSelected(id) }
            itemView.setOnClickListener { mListener.onUnitClicked(id) }
        }

        fun bind(item: Geozone) {
            id = item.id
            name.text = item.title.toString()
            setSelected(item.isSelected)

            // Zero means the icon was hidden in setDefaultIcon, so nothing is loaded.
            if (mDefaultIconRes != 0) {
                if (item.icon != null && !TextUtils.isEmpty(item.icon)) {
                    // Loads the zone's own icon resized to the icon dimensions, showing the holder
                    // default while loading and the adapter default on failure.
                    Picasso.get().load(item.icon)
                        .error(defaultIconRes)
                        .placeholder(mDefaultIconRes)
                        .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                        .centerCrop()
                        .into(unitIcon)
                } else
                    unitIcon.setImageResource(mDefaultIconRes)
            }
        }

        private fun setSelected(state: Boolean) {
            // Level 1 for selected, 0 for not, picks which state the indicator drawable shows.
            indicator?.imageLevel = if (state) 1 else 0
        }

        fun setMultiSelectedItems(isMultiSelectedItems: Boolean) {
            // Uses ?. because the indicator may be absent from the layout.
            indicator?.visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.addDividerViewRight).visibility=
                if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.childDividerArrow).visibility=
                if (isMultiSelectedItems) View.VISIBLE else View.GONE
        }

        fun setDefaultIcon(defaultIconRes: Int) {
            mDefaultIconRes = defaultIconRes
            // Zero means no default icon, so the icon view is hidden for the life of this holder.
            if(defaultIconRes==0)
                unitIcon.visibility = View.GONE
            else
                unitIcon.setImageResource(defaultIconRes)
        }

    }

}
