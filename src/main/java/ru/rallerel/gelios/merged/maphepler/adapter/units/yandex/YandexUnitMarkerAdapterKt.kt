/*
 * Reclusters a map object collection only when it really is a clusterized placemark collection.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.yandex

import com.yandex.mapkit.map.BaseMapObjectCollection
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection

internal fun BaseMapObjectCollection.invalidateIfCluster(radius: Double, minZoom: Int) {
    // Any other collection is ignored.
    if (this is ClusterizedPlacemarkCollection) {
        clusterPlacemarks(radius, minZoom)
    }
}
