package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker

import io.github.pelrato.maphelper.map.adapter.MapDiffUtil

import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData

/**
 * A marker has no id of its own: the same icon at the same place is the same marker.
 */
class SimpleMarkerDataDiffUtil : MapDiffUtil.Callback<SimpleMarkerData>() {

    override fun getItemUniqueId(item: SimpleMarkerData): String =
        "${item.markerResId}_${item.location}"

    override fun areContentsTheSame(oldItem: SimpleMarkerData, newItem: SimpleMarkerData): Boolean =
        oldItem == newItem
}
