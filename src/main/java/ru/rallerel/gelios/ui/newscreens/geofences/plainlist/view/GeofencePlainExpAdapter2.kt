/*
 * Shows geozones from a Realm collection as a flat list in an expandable adapter where no group
 * has children, so each row is a group row. A group holder is inflated from the geofence item
 * layout and wires its checkbox and row clicks to the listener once, when it is created. Each bind
 * then records the geozone id and fills in the name, selection state and type icon. The listener
 * therefore receives the id of the geozone most recently bound to that holder.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.plainlist.view

import android.view.LayoutInflater
import android.view.ViewGroup

import io.realm.OrderedRealmCollection

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemGeofenceBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.newscreens.GeofenceType
import ru.rallerel.gelios_core.mvp.model.entity.Geozone

import soft.gelios.expandableadapter.ChildVH
import soft.gelios.expandableadapter.GroupVH
import soft.gelios.expandableadapter.TestExpAdapter

class GeofencePlainExpAdapter2(
        list: OrderedRealmCollection<Geozone>,
        private val mListener: OnUnitClicked,
        realmFilterPath: String = "units.name")
    : TestExpAdapter<GeofencePlainExpAdapter2.ParentViewHolder, GeofencePlainExpAdapter2.UnitViewHolder, Geozone>(list, true, realmFilterPath) {


    interface OnUnitClicked {
        fun onUnitClicked(unitId: Long)
        fun onUnitSelected(unitId: Long)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val binding = RvItemGeofenceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ParentViewHolder(binding)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val binding = RvItemGeofenceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UnitViewHolder(binding)
    }

    override fun onBindGroupViewHolder(holder: ParentViewHolder, flatPosition: Int, group: Geozone) {
        holder.bind(group)
    }

    /**
     * Returning zero means no geozone reports any children, which is why the child bind method
     * below does nothing.
     */
    override fun getChildCount(group: Geozone): Int {
        return 0
    }

    override fun onBindChildViewHolder(holder: UnitViewHolder, flatPosition: Int, group: Geozone, childIndex: Int) {
    }

    inner class UnitViewHolder : ChildVH {
        private val binding: RvItemGeofenceBinding
        constructor(binding: RvItemGeofenceBinding) : super(binding.root) {
            this.binding = binding
        }
    }

    inner class ParentViewHolder : GroupVH {

        private val binding: RvItemGeofenceBinding
        /**
         * Stays 0 until bind runs, so a click before the first bind reports id 0.
         */
        private var id = 0L

        constructor(binding: RvItemGeofenceBinding) : super(binding.root) {
            this.binding = binding
            // A default icon that bind replaces with the icon for the geozone's type.
            binding.ivGeofence.setImageResource(R.drawable.ic_geofence_circle)
            // The lambdas read id when clicked, not when created, so they follow whichever geozone
            // was bound last.
            binding.cbUnit.setOnClickListener { mListener.onUnitSelected(id) }
            binding.root.setOnClickListener { mListener.onUnitClicked(id) }
        }

        override fun expand() {

        }

        override fun collapse() {

        }

        fun bind(item: Geozone) {
            id = item.id
            binding.tvGeofenceName.text = item.title.toString()
            // Selected geozones show FULL and all others NONE; no partial state is used here.
            binding.cbUnit.state = if (item.isSelected) MultiStateButton.States.FULL else MultiStateButton.States.NONE
            val type = item.type
            val iconRes = GeofenceType.getByType(type).iconRes
            binding.ivGeofence.setImageResource(iconRes)
        }


    }

}
