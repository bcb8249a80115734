package ru.rallerel.gelios.jobs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import com.yandex.mapkit.map.MapObject
import kotlinx.coroutines.runBlocking
import org.osmdroid.bonuspack.clustering.MarkerClusterer
import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.tileprovider.MapTileProviderBase
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.TilesOverlay
import org.robolectric.Shadows.shadowOf
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.merged.maphepler.adapter.units.osm.OsmUnitMarkerViewHolder
import ru.rallerel.gelios.merged.maphepler.geofence.osm.OsmPolygon
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.fragment.MapFragment
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.fragment.TabMapFragment
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

/** Signs in, opens the map tab and reaches what the map shows on either engine. */
abstract class MapTabSupport : AppTestSupport() {
    protected lateinit var main: MainActivity
    protected val store: RoomCacheStore get() = RoomCacheStore.getInstance()

    /** Signs in, sets the map type in the settings (signing in clears them) and opens the map tab. */
    protected fun openMap(mapType: String = "mapnik", login: String = "demo", password: String = "demo123"): MapViewFragment {
        val loginScreen = submitLogin(login, password)
        // the first sign-in of a test run loads much of the app and can take long on a busy machine
        waitUntil(60000) { shadowOf(loginScreen).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        MainPrefs.mapType = mapType
        MainPrefs.followForUnit = -1
        main = follow(loginScreen, MainActivity::class.java)
        // the cache outlives a test: all units chosen, no geofences, as after a first sign-in
        runBlocking { store.setAllUnitsSelected(true); store.setAllGeozonesSelected(false) }
        main.openMapTab()
        waitUntil { runCatching { mapView }.isSuccess }
        return mapView
    }

    protected val tab: TabMapFragment
        get() = main.supportFragmentManager.fragments.filterIsInstance<TabMapFragment>().single()
    protected val mapFragment: MapFragment
        get() = tab.childFragmentManager.findFragmentByTag("cf") as MapFragment
    protected val mapView: MapViewFragment
        get() = mapFragment.mapFragment!!.also { it.binding }
    protected val osm: MapView get() = mapView.binding.mapView

    /** Name of the tile source the osmdroid map draws its tiles from. */
    protected fun osmTileSource(): String =
        (TilesOverlay::class.java.getDeclaredField("mTileProvider").apply { isAccessible = true }
            .get(osm.overlayManager.tilesOverlay) as MapTileProviderBase).tileSource.name()

    /** The bottom sheet the map shows, if any. */
    protected val sheet get() = mapFragment.childFragmentManager.findFragmentByTag("UnitInfoFragmentTag")

    protected fun unit(id: Long): UnitModel = runBlocking { store.getUnit(id)!! }

    protected fun select(units: Map<Long, Boolean> = emptyMap(), zones: Map<Long, Boolean> = emptyMap()) = runBlocking {
        units.forEach { (id, on) -> store.setUnitSelected(id, on) }
        zones.forEach { (id, on) -> store.setGeozoneSelected(id, on) }
    }

    /** Lets animations and posted work run for [ms] of clock time. */
    /** Draws the osmdroid map once, as the screen would, so its clusters are built. */
    protected fun drawOsm() {
        osm.draw(Canvas(Bitmap.createBitmap(osm.width, osm.height, Bitmap.Config.ARGB_8888)))
    }

    protected val unitClusterer: MarkerClusterer
        get() = osm.overlays.filterIsInstance<MarkerClusterer>().single()

    /** The unit clusters drawn on the osmdroid map, each as the names of its units. */
    protected fun drawnClusters(): List<List<String>> {
        drawOsm()
        @Suppress("UNCHECKED_CAST")
        val clusters = MarkerClusterer::class.java.getDeclaredField("mClusters").apply { isAccessible = true }.get(unitClusterer) as List<StaticCluster>
        return clusters.map { c -> (0 until c.size).map { (c.getItem(it).relatedObject as UnitModel).name } }
    }

    protected fun unitMarkers(): List<OsmUnitMarkerViewHolder> =
        osm.overlays.filterIsInstance<MarkerClusterer>().flatMap { it.items }.map { it as OsmUnitMarkerViewHolder }

    protected fun zonePolygons(): List<OsmPolygon> =
        osm.overlays.filterIsInstance<FolderOverlay>().flatMap { it.items }.filterIsInstance<OsmPolygon>()

    /** A single tap on the osmdroid map at [point], handed to its overlays as its gesture detector does. */
    protected fun tapOsm(point: GeoPoint): Boolean {
        drawOsm()
        val px = osm.projection.toPixels(point, null)
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px.x.toFloat(), px.y.toFloat(), 0)
        return osm.overlayManager.onSingleTapConfirmed(event, osm)
    }

    /** The Yandex stand-in's map objects under [root], depth first (the stand-in keeps them unlisted). */
    protected fun yandexObjects(root: MapObject = mapView.binding.yandexMapView.mapWindow.map.mapObjects): List<MapObject> {
        val children = root.javaClass.declaredFields.firstOrNull { it.name == "children" || it.name == "placemarks" }
            ?.apply { isAccessible = true }?.get(root) as List<*>? ?: return emptyList()
        return children.filterIsInstance<MapObject>().flatMap { listOf(it) + yandexObjects(it) }
    }

    /** A tap on a Yandex map object, handed to its tap listeners as MapKit does. */
    protected fun tapYandex(mapObject: MapObject): Boolean {
        val base = generateSequence<Class<*>>(mapObject.javaClass) { it.superclass }.first { c -> c.declaredFields.any { it.name == "tapListeners" } }
        val listeners = base.getDeclaredField("tapListeners").apply { isAccessible = true }.get(mapObject) as List<*>
        return listeners.any { (it as com.yandex.mapkit.map.MapObjectTapListener).onMapObjectTap(mapObject, com.yandex.mapkit.geometry.Point(0.0, 0.0)) }
    }
}
