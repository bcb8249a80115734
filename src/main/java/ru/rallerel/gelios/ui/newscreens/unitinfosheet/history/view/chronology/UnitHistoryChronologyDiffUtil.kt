package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology

import androidx.recyclerview.widget.DiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi

/**
 * Rows are the same item when kind and id match; a changed selection or expansion changes the
 * contents.
 */
class UnitHistoryChronologyDiffUtil(
    private val oldList: List<UnitChronologyUi>,
    private val newList: List<UnitChronologyUi>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.viewType == new.viewType && old.id == new.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
