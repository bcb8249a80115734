/*
 * Keeps an osmdroid map view and a Yandex MapKit view side by side and shows only one of them,
 * sending every camera, zoom, location and traffic call to whichever one visibleMapType names.
 * changeVisibleMap toggles the two views' visibility and passes the new type to every registered
 * marker adapter, so init and setAdapter both go through it to keep adapters in step. Location and
 * traffic overlays are created lazily, cached in nullable fields and shared by the public switches
 * and destroy. Every call acts only on the map visible at that moment; switching maps later does
 * not carry overlays across.
 */
package ru.rallerel.gelios.merged.maphepler.controller

import android.graphics.Color
import android.view.View
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.mapview.MapView as YandexMapView
import com.yandex.mapkit.traffic.TrafficLayer
import com.yandex.mapkit.user_location.UserLocationLayer
import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import io.github.pelrato.maphelper.openstreetmaps.extension.addMyLocationOverlay
import io.github.pelrato.maphelper.openstreetmaps.extension.changeMapType
import io.github.pelrato.maphelper.openstreetmaps.extension.fitBoxOnTop
import io.github.pelrato.maphelper.openstreetmaps.extension.removeMyLocationOverlay
import io.github.pelrato.maphelper.openstreetmaps.extension.toMHGeoPoint
import io.github.pelrato.maphelper.openstreetmaps.extension.zoomIn
import io.github.pelrato.maphelper.openstreetmaps.extension.zoomOut
import io.github.pelrato.maphelper.openstreetmaps.extension.zoomToBoundingBox
import io.github.pelrato.maphelper.openstreetmaps.extension.zoomToPoint
import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapType
import io.github.pelrato.maphelper.openstreetmaps.tilesource.GoogleMapsTileSource
import io.github.pelrato.maphelper.yandexmapkit.extension.createMyLocationOverlay
import io.github.pelrato.maphelper.yandexmapkit.extension.fitBoxOnTop
import io.github.pelrato.maphelper.yandexmapkit.extension.toMHGeoPoint
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomIn
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomOut
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomToBoundingBox
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomToPoint
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.views.MapView as OsmMapView
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import ru.rallerel.gelios.merged.maphepler.MapType
import ru.rallerel.gelios.merged.maphepler.adapter.base.MergedMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.tilesource.osm.GeliosMapProvider

@Suppress("MemberVisibilityCanBePrivate", "unused")
class MergedMapController(
    private val osmMapView: OsmMapView,
    private val yandexMapView: YandexMapView,
    private var visibleMapType: MapType,
) {

    /**
     * Set only by switchMyLocation on the OSM map; focusOnMyLocation reads its location and does
     * nothing while it is null.
     */
    private var osmMyLocationOverlay: MyLocationNewOverlay? = null

    /**
     * Built once on first use, then added to or removed from the map's overlay list rather than
     * recreated.
     */
    private var osmTrafficJamTilesOverlay: TilesOverlay? = null

    /**
     * Created on the first switchMyLocation call made while Yandex is visible, even if that call
     * disables it.
     */
    private var yandexMyLocationLayer: UserLocationLayer? = null

    private var yandexTrafficJamLayer: TrafficLayer? = null

    /**
     * Declared above init so it is already an empty list when init calls changeVisibleMap.
     */
    private val adapters = mutableListOf<MergedMarkerAdapter<*, *, *>>()

    init {
        changeVisibleMap(visibleMapType)
        // Turning off rotate and tilt gestures keeps the Yandex camera in the flat, north-up form
        // of the OSM view.
        yandexMapView.mapWindow.map.apply {
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
    }

    /**
     * Views not chosen are set to GONE rather than INVISIBLE, so the hidden map takes no layout
     * space.
     */
    fun changeVisibleMap(mapType: MapType) {
        visibleMapType = mapType
        when(mapType) {
            MapType.OSM -> {
                osmMapView.visibility = View.VISIBLE
                yandexMapView.visibility = View.GONE
            }
            MapType.YANDEX -> {
                osmMapView.visibility = View.GONE
                yandexMapView.visibility = View.VISIBLE
            }
        }

        // Adapters receive the stored field, which was just set, so each one follows the same map
        // as the views.
        adapters.forEach { it.changeVisibleMap(this@MergedMapController.visibleMapType) }
    }

    /**
     * Unknown keys fall back to OsmMapType.Mapnik, for example "foo" gives Mapnik, while the key
     * "mapnik" selects GeliosMapProvider instead.
     */
    fun setOsmMapType(osmMapType: String) {
        when(osmMapType) {
            "twogis" -> osmMapView.changeMapType(OsmMapType.TwoGis)
            "google_satellite" -> osmMapView.changeMapType(OsmMapType.Google.SATELLITE)
            "gurtam_pro" -> osmMapView.changeMapType(OsmMapType.CloudmadeStandart)
            "google_hybrid" -> osmMapView.changeMapType(OsmMapType.Google.HYBRID)
            "visicom" -> osmMapView.changeMapType(OsmMapType.Visicom)
            "google_standard" -> osmMapView.changeMapType(OsmMapType.Google.STANDARD)
            "gurtam_hosting" -> osmMapView.changeMapType(OsmMapType.UsgsTopo)
            "wikimapia" -> osmMapView.changeMapType(OsmMapType.Wikimapia)
            "navitel" -> osmMapView.changeMapType(OsmMapType.Navitel)
            "mapnik" -> osmMapView.changeMapType(GeliosMapProvider())
            else -> osmMapView.changeMapType(OsmMapType.Mapnik)
        }
    }

    /**
     * Replaces any previous adapters rather than appending; calling it with no arguments leaves
     * the list empty.
     */
    fun setAdapter(vararg adapters: MergedMarkerAdapter<*, *, *>) {
        this.adapters.clear()
        this.adapters.addAll(adapters)
        // Re-applies the current type so newly added adapters start on the map that is already
        // visible.
        changeVisibleMap(visibleMapType)
    }

    /**
     * Releases adapters first, then hides location and traffic on the currently visible map only.
     */
    fun destroy() {
        adapters.forEach { it.destroy() }
        adapters.clear()
        switchMyLocation(false)
        switchTrafficJamVisibility(false)
        // Detaches the OSM traffic overlay even when Yandex is visible, then drops both cached
        // traffic layers so any later use builds fresh ones.
        osmTrafficJamTilesOverlay?.onDetach(osmMapView)
        osmTrafficJamTilesOverlay = null
        yandexTrafficJamLayer = null
    }

    /**
     * Reads the position from whichever view is visible, so the result can differ if the maps were
     * never synchronised.
     */
    fun getMapCenterPoint(): MHGeoPoint = when (visibleMapType) {
        MapType.OSM -> osmMapView.mapCenter.toMHGeoPoint()
        MapType.YANDEX -> yandexMapView.mapWindow.map.cameraPosition.target.toMHGeoPoint()
    }

    fun getMapZoom(): Float = when (visibleMapType) {
        // osmdroid reports zoom as a Double; it is narrowed to Float to match the Yandex camera
        // zoom.
        MapType.OSM -> osmMapView.zoomLevelDouble.toFloat()
        MapType.YANDEX -> yandexMapView.mapWindow.map.cameraPosition.zoom
    }

    fun zoomIn() {
        when (visibleMapType) {
            MapType.OSM -> osmMapView.zoomIn()
            MapType.YANDEX -> yandexMapView.zoomIn()
        }
    }

    fun zoomOut() {
        when (visibleMapType) {
            MapType.OSM -> osmMapView.zoomOut()
            MapType.YANDEX -> yandexMapView.zoomOut()
        }
    }

    fun fitBoxOnTop(boundingBox: MHBoundingBox) {
        // runCatching discards any exception from the extension, so a failed fit leaves the camera
        // where it was without telling the caller.
        runCatching {
            when (visibleMapType) {
                MapType.OSM -> osmMapView.fitBoxOnTop(boundingBox, true)
                MapType.YANDEX -> yandexMapView.fitBoxOnTop(boundingBox, true)
            }
        }
    }

    /**
     * With the defaults, fitBoxOnTop(p) uses zoom 14.0 and moves without animation.
     */
    fun fitBoxOnTop(point: MHGeoPoint, zoomLevel: Double = 14.0, skipAnimation: Boolean = true) {
        runCatching {
            when (visibleMapType) {
                MapType.OSM -> osmMapView.fitBoxOnTop(point, zoomLevel, skipAnimation)
                MapType.YANDEX -> yandexMapView.fitBoxOnTop(point, zoomLevel, skipAnimation)
            }
        }
    }

    /**
     * Defaults to animated movement, because skipAnimation is passed as false.
     */
    fun zoomToBoundingBox(boundingBox: MHBoundingBox) {
        zoomToBoundingBox(boundingBox, false)
    }

    fun zoomToBoundingBox(
        boundingBox: MHBoundingBox,
        skipAnimation: Boolean,
    ) {
        runCatching {
            when (visibleMapType) {
                MapType.OSM -> osmMapView.zoomToBoundingBox(boundingBox, skipAnimation)
                MapType.YANDEX -> yandexMapView.zoomToBoundingBox(boundingBox, skipAnimation)
            }
        }
    }

    fun switchMyLocation(enabled: Boolean) {
        when (visibleMapType) {
            MapType.OSM -> {
                // Each enable call stores whatever addMyLocationOverlay returns, replacing any
                // earlier reference.
                if (enabled) {
                    osmMyLocationOverlay = osmMapView.addMyLocationOverlay()
                } else {
                    osmMapView.removeMyLocationOverlay()
                    osmMyLocationOverlay = null
                }
            }
            MapType.YANDEX -> {
                // The layer is fetched or created even when disabling, and heading mode is tied to
                // visibility so both switch together.
                yandexMapView.getOrCreateMyLocationOverlay().apply {
                    isVisible = enabled
                    isHeadingModeActive = enabled
                }
            }
        }
    }

    fun focusOnMyLocation() {
        when (visibleMapType) {
            // If the overlay is missing or has no location yet, the chain yields null and the
            // camera stays put.
            MapType.OSM -> osmMyLocationOverlay?.myLocation?.toMHGeoPoint()?.let {
                osmMapView.zoomToPoint(it, 17f, skipAnimation = true)
            }
            // Uses the layer's cameraPosition target, which is null until switchMyLocation has
            // created the layer while Yandex was visible.
            MapType.YANDEX -> yandexMyLocationLayer?.cameraPosition()?.target?.toMHGeoPoint()?.let {
                yandexMapView.zoomToPoint(it, 17f, skipAnimation = true)
            }
        }
    }

    fun switchTrafficJamVisibility(visible: Boolean) {
        when (visibleMapType) {
            MapType.OSM -> {
                // The overlay is created even when hiding, so the cached instance is the one
                // removed or later re-added.
                val overlay = osmMapView.getOrCreateTrafficJamTilesOverlay()
                if (!visible) {
                    osmMapView.overlays.remove(overlay)
                } else {
                    // The contains check stops repeated enable calls from stacking the same
                    // overlay twice.
                    if (!osmMapView.overlays.contains(overlay)) {
                        osmMapView.overlays.add(overlay)
                    }
                }
                // Forces a redraw so the overlay change appears without waiting for the next map
                // movement.
                osmMapView.invalidate()
            }

            MapType.YANDEX -> {
                yandexMapView.changeTrafficJamLayerVisibility(visible)
            }
        }
    }

    /**
     * Unlike the fit and bounding-box calls, this one is not wrapped in runCatching, so exceptions
     * reach the caller.
     */
    fun zoomToPoint(location: MHGeoPoint, zoomLevel: Float, skipAnimation: Boolean = false) {
        when(visibleMapType) {
            MapType.OSM -> osmMapView.zoomToPoint(location, zoomLevel, skipAnimation)
            MapType.YANDEX -> yandexMapView.zoomToPoint(location, zoomLevel, skipAnimation)
        }
    }

    /**
     * The non-null assertion holds because the field is assigned just above whenever it was null.
     */
    private fun YandexMapView.getOrCreateMyLocationOverlay(): UserLocationLayer {
        if (yandexMyLocationLayer == null)
            yandexMyLocationLayer = createMyLocationOverlay()
        return yandexMyLocationLayer!!
    }

    private fun OsmMapView.getOrCreateTrafficJamTilesOverlay(): TilesOverlay {
        if (osmTrafficJamTilesOverlay == null) {
            osmTrafficJamTilesOverlay = createTrafficJamTilesOverlay()
        }
        return osmTrafficJamTilesOverlay!!
    }

    /**
     * Reads context from the osmMapView property rather than the receiver; both refer to the same
     * view when called through getOrCreateTrafficJamTilesOverlay.
     */
    private fun OsmMapView.createTrafficJamTilesOverlay(): TilesOverlay {
        val context = osmMapView.context
        val source = GoogleMapsTileSource(OsmMapType.Google.TRAFFIC)
        val provider = MapTileProviderBasic(context).also {
            it.tileSource = source
        }
        return TilesOverlay(provider, context).apply {
            // A transparent loading background lets the base map show through while traffic tiles
            // are still loading.
            setLoadingBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun YandexMapView.changeTrafficJamLayerVisibility(isVisible: Boolean) {
        changeTrafficJamLayer(isVisible)
    }

    /**
     * Lazily creates the layer, then only toggles its traffic visibility, so hiding keeps the
     * layer for later reuse.
     */
    private  fun YandexMapView.changeTrafficJamLayer(isVisible: Boolean) {
        if (yandexTrafficJamLayer == null) {
            yandexTrafficJamLayer = createYandexTrafficLayer()
        }
        return yandexTrafficJamLayer!!.setTrafficVisible(isVisible)
    }

    /**
     * The also block stores the layer in the field as well, so the caller's own assignment sets
     * the same instance again.
     */
    private fun YandexMapView.createYandexTrafficLayer(): TrafficLayer = MapKitFactory.getInstance()
        .createTrafficLayer(mapWindow)
        .also { yandexTrafficJamLayer = it }
}
