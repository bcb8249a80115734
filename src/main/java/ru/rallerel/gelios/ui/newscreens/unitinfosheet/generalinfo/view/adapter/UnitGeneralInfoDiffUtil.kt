/*
 * Tells DiffUtil how two snapshots of general-info items relate. Items match by id alone, and
 * their contents are compared by type-specific fields. For a changed item, the payload carries
 * only the field that can be patched in place: a group yields its new expanded Boolean and a child
 * yields its new value. Otherwise the payload is null, and the adapter rebinds the whole row.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view.adapter

import androidx.recyclerview.widget.DiffUtil
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoChild
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoGroup
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoItem
import ru.rallerel.gelios.utils.TextInterface

class UnitGeneralInfoDiffUtil(
    private val oldItems: List<UnitGeneralInfoItem>,
    private val newItems: List<UnitGeneralInfoItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Matching by id alone lets a row keep its identity while its fields change. Ids need to
        // be unique within each list for the pairing to hold.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Items of mixed kinds fall back to equals.
        return when {
            oldItem is UnitGeneralInfoGroup && newItem is UnitGeneralInfoGroup -> {
                oldItem.type == newItem.type && oldItem.expanded == newItem.expanded
            }
            oldItem is UnitGeneralInfoChild && newItem is UnitGeneralInfoChild -> {
                oldItem.name == newItem.name && oldItem.value == newItem.value && oldItem.sensorType == newItem.sensorType
            }
            else -> oldItem == newItem
        }
    }

    /**
     * DiffUtil calls this only for pairs that areContentsTheSame reported as different. The super
     * call returns null, which means a full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when {
            oldItem is UnitGeneralInfoGroup && newItem is UnitGeneralInfoGroup -> {
                getGroupPayloads(oldItem, newItem)
            }
            oldItem is UnitGeneralInfoChild && newItem is UnitGeneralInfoChild -> {
                getChildPayloads(oldItem, newItem)
            }
            else -> super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    private fun getGroupPayloads(
        oldItem: UnitGeneralInfoGroup,
        newItem: UnitGeneralInfoGroup
    ) = if (oldItem.expanded != newItem.expanded) {
        newItem.expanded
    } else {
        null
    }

    /**
     * Returns the new value as a TextInterface when only it changed, so only the description is
     * rebound. Otherwise it returns null.
     */
    private fun getChildPayloads(oldItem: UnitGeneralInfoChild, newItem: UnitGeneralInfoChild) =
        if (oldItem.value != newItem.value && oldItem.name == newItem.name && oldItem.sensorType == newItem.sensorType) {
            newItem.value
        } else {
            null
        }
}
