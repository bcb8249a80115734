/*
 * Shows SimpleMarkerData items on an osmdroid map as markers grouped by one RadiusMarkerClusterer.
 * The lifecycle helper builds the clusterer, adds it to the map overlays and removes it on
 * destroy. Each new view holder is filled from its item and added to the clusterer, and deleting a
 * holder takes it out of the clusterer's items.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.osm

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.views.MapView as OsmMapView

import ru.rallerel.gelios.merged.maphepler.adapter.base.osm.BaseOsmMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.SimpleMarkerDataDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData

class OsmSimpleMarkerAdapter :
    BaseOsmMapAdapter<SimpleMarkerData, OsmSimpleMarkerViewHolder>(
        SimpleMarkerDataDiffUtil()
    ) {

    /**
     * Removal runs inside runCatching, so a failure while detaching the overlay is ignored.
     */
    private val cluster: RadiusMarkerClusterer by lifecycleAware(
        onCreate = { mapView ->
            RadiusMarkerClusterer(context).also { mapView.overlays.add(it) }
        },
        onDestroy = { mapView, cluster -> runCatching { mapView.overlays.remove(cluster) } }
    )

    override fun onCreateViewHolder(
        mapView: OsmMapView,
        item: SimpleMarkerData,
        viewType: Int
    ): OsmSimpleMarkerViewHolder {
        return OsmSimpleMarkerViewHolder(mapView).also {
            it.update(item)
            cluster.add(it)
        }
    }

    override fun onDeleteViewHolder(
        mapView: OsmMapView,
        mapObject: OsmSimpleMarkerViewHolder
    ) {
        cluster.items.remove(mapObject)
    }
}
