package ru.rallerel.gelios.merged.maphepler.adapter.geofence

import io.github.pelrato.maphelper.map.adapter.MapDiffUtil

import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneUi

class GeozoneUiDiffUtil : MapDiffUtil.Callback<GeozoneUi>() {

    override fun getItemUniqueId(item: GeozoneUi): String = item.id.toString()

    /**
     * Any change of the zone or of its converted points redraws it.
     */
    override fun areContentsTheSame(oldItem: GeozoneUi, newItem: GeozoneUi): Boolean = oldItem == newItem
}
