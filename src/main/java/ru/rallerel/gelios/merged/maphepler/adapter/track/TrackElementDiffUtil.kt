package ru.rallerel.gelios.merged.maphepler.adapter.track

import io.github.pelrato.maphelper.map.adapter.MapDiffUtil

import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackElement

/**
 * Track elements have no ids: an element is identified by its kind and contents, so a changed
 * element is removed and the new one added.
 */
class TrackElementDiffUtil : MapDiffUtil.Callback<TrackElement>() {

    override fun getItemUniqueId(item: TrackElement): String = "${item.javaClass.simpleName}_${item.hashCode()}"

    override fun areContentsTheSame(oldItem: TrackElement, newItem: TrackElement): Boolean = oldItem == newItem
}
