/*
 * Compares two snapshots of geofence list items for RecyclerView's DiffUtil, matching rows by id.
 * A group counts as changed only when its expanded flag differs, and a child only when its
 * description differs. For such changes it returns the new value itself as the payload, which the
 * adapter's partial bind casts back to Boolean or TextInterface to update just that view.
 */
package ru.rallerel.gelios.ui.newscreens.geofencesheet.info.view.adapter

import androidx.recyclerview.widget.DiffUtil
import ru.rallerel.gelios.ui.newscreens.geofencesheet.info.model.GeofenceItem
import ru.rallerel.gelios.utils.TextInterface

class GeofenceInfoDiffUtil(
    private val oldItems: List<GeofenceItem>,
    private val newItems: List<GeofenceItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Identify if item is already exists in list or not
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Ids decide identity across both variants, so a group and a child sharing an id would be
        // paired as the same row.
        return oldItem.id == newItem.id
    }

    /**
     * Check if in old and new item is the same
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when {
            oldItem is GeofenceItem.Group && newItem is GeofenceItem.Group -> oldItem::class.java == newItem::class.java &&
                    oldItem.expanded == newItem.expanded
            oldItem is GeofenceItem.Child && newItem is GeofenceItem.Child -> oldItem::class.java == newItem::class.java &&
                    oldItem.description == newItem.description
            else -> oldItem == newItem
        }
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        if (oldItem is GeofenceItem.Group && newItem is GeofenceItem.Group) {
            return getGroupPayloads(oldItem, newItem)
        }

        if (oldItem is GeofenceItem.Child && newItem is GeofenceItem.Child) {
            return getChildPayloads(oldItem, newItem)
        }

        // Reached only when the variants differ; the base callback returns null, which makes the
        // adapter do a full bind.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

    private fun getGroupPayloads(
        oldItem: GeofenceItem.Group,
        newItem: GeofenceItem.Group,
    ): Boolean? {
        if (oldItem.expanded != newItem.expanded) {
            // For example, a group going from collapsed to expanded yields the payload true.
            return newItem.expanded
        }

        return null
    }

    private fun getChildPayloads(
        oldItem: GeofenceItem.Child,
        newItem: GeofenceItem.Child,
    ): TextInterface? {
        if (oldItem.description != newItem.description) {
            return newItem.description
        }

        return null
    }
}
