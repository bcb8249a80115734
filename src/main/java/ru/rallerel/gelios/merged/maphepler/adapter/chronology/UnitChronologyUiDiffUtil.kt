package ru.rallerel.gelios.merged.maphepler.adapter.chronology

import io.github.pelrato.maphelper.map.adapter.MapDiffUtil

import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi

class UnitChronologyUiDiffUtil : MapDiffUtil.Callback<UnitChronologyUi>() {

    /**
     * Ids are unique within one kind only, so the kind is part of the id.
     */
    override fun getItemUniqueId(item: UnitChronologyUi): String = "${item.viewType}_${item.id}"

    override fun areContentsTheSame(oldItem: UnitChronologyUi, newItem: UnitChronologyUi): Boolean =
        oldItem == newItem
}
