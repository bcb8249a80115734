/*
 * Robolectric tests of the map tab: data enters through the Room cache, EventBus events or taps,
 * and the checks read osmdroid overlays, Yandex MapKit objects, the camera and the bottom sheet
 * fragment. Helpers inherited from MapTabSupport open the tab, change the selection and list the
 * drawn markers, polygons and clusters. The osmdroid map is the default, and the Yandex view takes
 * over when the map type is "yandex". The last test calls the map helper's camera and geometry
 * functions directly to pin down their numbers.
 */
package ru.rallerel.gelios.jobs

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolygonMapObject
import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import io.github.pelrato.maphelper.extension.circleAsPoints
import io.github.pelrato.maphelper.map.entity.MHCircleArea
import io.github.pelrato.maphelper.openstreetmaps.extension.fitBoxOnTop
import io.github.pelrato.maphelper.openstreetmaps.extension.getVisibleCircleArea
import io.github.pelrato.maphelper.openstreetmaps.extension.zoomToPoint
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomIn
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomOut
import io.github.pelrato.maphelper.yandexmapkit.extension.zoomToBoundingBox
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.robolectric.RobolectricTestRunner
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.yandex.YandexGeofenceViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.units.yandex.YandexUnitMarkerViewHolder
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.view.GeofenceSheetMainFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view.UnitInfoFragment
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.entity.Point
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class MapJobsTest : MapTabSupport() {

    /**
     * Both coordinates must fall within eps degrees; the default 1e-4 degrees of latitude is about
     * 11 m.
     */
    private fun GeoPoint.near(lat: Double, lon: Double, eps: Double = 1e-4) = abs(latitude - lat) < eps && abs(longitude - lon) < eps

    @Test
    fun chosenUnitsAndGeofencesShowOnTheMapAndFollowTheCache() {
        openMap()
        // All four units start out shown; Depot (301) and Warehouse (302) are added.
        select(zones = mapOf(301L to true, 302L to true))
        waitUntil { unitMarkers().size == 4 && zonePolygons().size == 2 }

        unitMarkers().forEach { marker ->
            val message = unit((marker.relatedObject as UnitModel).id).lastMessage!!
            assertTrue(marker.position.near(message.position!!.lat!!, message.position!!.lon!!))
            assertEquals(message.course!!.toFloat(), marker.rotation, 0.01f)
        }
        val depot = zonePolygons().single { it.title == "Depot" }
        // Depot is a circle drawn as a 30-point polygon, each point within 2 m of 250 m from its
        // centre at 55.695, 37.623.
        assertEquals(30, depot.actualPoints.size)
        depot.actualPoints.forEach { assertEquals(250.0, it.distanceToAsDouble(GeoPoint(55.695, 37.623)), 2.0) }
        assertEquals(4, zonePolygons().single { it.title == "Warehouse" }.actualPoints.size)

        // At zoom 18 the units are far enough apart on screen that unclustered names are read
        // back.
        osm.controller.setZoom(18.0)
        // Unit 101 and Depot are taken out, leaving three markers and one polygon.
        select(units = mapOf(101L to false), zones = mapOf(301L to false))
        waitUntil { zonePolygons().map { it.title } == listOf("Warehouse") && unitMarkers().size == 3 }
        assertEquals(listOf("Car 103", "Trailer 104", "Van 102"), drawnClusters().flatten().sorted())

        // nothing chosen
        runBlocking { store.setAllUnitsSelected(false); store.setAllGeozonesSelected(false) }
        waitUntil { unitMarkers().isEmpty() && zonePolygons().isEmpty() }
        assertEquals(emptyList<String>(), drawnClusters().flatten())
    }

    @Test
    fun unitsCrowdedOnTheScreenAreClusteredAndATapOnTheClusterZoomsIn() {
        openMap()
        waitUntil { unitMarkers().size == 4 }
        // At zoom 6 over Moscow all four units fall within one cluster.
        osm.controller.setZoom(6.0)
        osm.controller.setCenter(GeoPoint(55.75, 37.6))
        val crowded = drawnClusters()
        assertEquals(listOf(4), crowded.map { it.size })

        val before = osm.zoomLevelDouble
        // The tap lands on the cluster; afterwards the camera must be more than 3 levels closer
        // and centred on the box around all four markers, within 1e-3 degrees.
        assertTrue(tapOsm(unitMarkers().first().position).not())
        val units = org.osmdroid.util.BoundingBox.fromGeoPoints(unitMarkers().map { it.position })
        assertTrue(osm.zoomLevelDouble > before + 3)
        assertEquals(units.centerLatitude, osm.mapCenter.latitude, 1e-3)
        assertEquals(units.centerLongitude, osm.mapCenter.longitude, 1e-3)

        osm.controller.setZoom(18.0)
        // At zoom 18 every cluster holds a single unit.
        assertTrue(drawnClusters().all { it.size == 1 })
    }

    @Test
    fun tappingAUnitOpensItsSheetAndTappingAGeofenceOpensItsSheet() {
        openMap()
        select(zones = mapOf(302L to true))
        waitUntil { unitMarkers().size == 4 && zonePolygons().size == 1 }
        val truck = unitMarkers().single { (it.relatedObject as UnitModel).id == 101L }
        osm.controller.setZoom(18.0)
        // Zoom 18 keeps the truck out of any cluster, so the tap reaches its own marker.
        osm.controller.setCenter(truck.position)

        assertTrue(tapOsm(truck.position))
        waitUntil { (sheet as? UnitInfoFragment)?.view != null }
        assertEquals(101L, sheet!!.requireArguments().getLong("unit_id"))
        // Opening a unit from the map turns on the switch that keeps the camera on that unit.
        assertTrue(mapView.binding.switchFollowUnit.isChecked)

        // a tap on the empty map closes it
        tapOsm(GeoPoint(truck.position.latitude + 0.0003, truck.position.longitude + 0.0015))
        waitUntil { sheet == null }

        val warehouse = zonePolygons().single()
        osm.controller.setZoom(16.0)
        osm.controller.setCenter(warehouse.centerPoint)
        assertTrue(tapOsm(warehouse.centerPoint))
        waitUntil { (sheet as? GeofenceSheetMainFragment)?.view != null }
        // The id is read under "geofence_id"; when that key is absent getLong gives -1 and the
        // single Long among the arguments is taken instead.
        assertEquals(302L, sheet!!.requireArguments().getLong("geofence_id", -1).let { if (it == -1L) sheet!!.requireArguments().keySet().map { k -> sheet!!.requireArguments().get(k) }.filterIsInstance<Long>().single() else it })

        // a unit chosen while the geofence sheet shows takes its place
        EventBus.getDefault().post(FocusOnItemEvent(101, FocusOnItemEvent.ItemType.UNIT))
        waitUntil { (sheet as? UnitInfoFragment)?.view != null }
        // The unit sheet replaces the geofence sheet rather than stacking on it.
        assertTrue(mapFragment.childFragmentManager.fragments.none { it is GeofenceSheetMainFragment })
    }

    @Test
    fun aFocusEventFromTheListsCentresTheMapOnTheUnitOrTheGeofence() {
        openMap()
        select(zones = mapOf(302L to true))
        waitUntil { unitMarkers().size == 4 }
        val van = unit(102).lastMessage!!.position!!

        EventBus.getDefault().post(FocusOnItemEvent(102, FocusOnItemEvent.ItemType.UNIT))
        waitUntil { (sheet as? UnitInfoFragment)?.view != null }
        // The van is centred horizontally but lies north of the centre, so it sits in the upper
        // part of the screen, above the sheet.
        assertEquals(van.lon!!, osm.mapCenter.longitude, 1e-4)
        assertTrue(osm.boundingBox.contains(GeoPoint(van.lat!!, van.lon!!)))
        assertTrue(osm.mapCenter.latitude < van.lat!!)
        mapFragment.closeInfo()
        waitUntil { sheet == null }

        EventBus.getDefault().post(FocusOnItemEvent(302, FocusOnItemEvent.ItemType.ZONE))
        waitUntil { (sheet as? GeofenceSheetMainFragment)?.view != null }
        val box = osm.boundingBox
        // Both points must lie inside the visible box, so the camera shows the whole geofence.
        assertTrue(box.contains(GeoPoint(55.7595, 37.5395)) && box.contains(GeoPoint(55.7565, 37.5450)))
    }

    @Test
    fun followUnitKeepsTheCameraOnTheUnitAndZoomAndMyLocationWork() {
        openMap()
        waitUntil { unitMarkers().size == 4 }
        EventBus.getDefault().post(FocusOnItemEvent(101, FocusOnItemEvent.ItemType.UNIT))
        waitUntil { (sheet as? UnitInfoFragment)?.view != null }
        assertTrue(mapView.binding.switchFollowUnit.isChecked)

        // the unit moves in the cache, as the periodic update writes it
        val truck = unit(101)
        // The copied message gets a new position and a time 60 s later, so the cache holds it as
        // the newer message and the followed camera moves to 37.70.
        val moved = truck.lastMessage!!.copy(position = Point(55.80, 37.70), time = truck.lastMessage!!.time!! + 60)
        store.upsertUnit(truck.copy(lastMessage = moved), System.currentTimeMillis())
        waitUntil { abs(osm.mapCenter.longitude - 37.70) < 1e-4 }
        assertTrue(osm.boundingBox.contains(GeoPoint(55.80, 37.70)))

        val zoom = osm.zoomLevelDouble
        // idleFor lets each zoom animation finish: one step in and two out end one level below the
        // start.
        mapView.binding.viewMapZoom.zoomIn.performClick()
        idleFor(1000)
        assertEquals(zoom + 1, osm.zoomLevelDouble, 0.01)
        repeat(2) {
            mapView.binding.viewMapZoom.zoomOut.performClick()
            idleFor(1000)
        }
        assertEquals(zoom - 1, osm.zoomLevelDouble, 0.01)

        mapFragment.closeInfo()
        waitUntil { sheet == null }
        mapView.binding.viewMapLocation.myLocation.performClick()
        // My location adds an osmdroid location overlay and sets the button's drawable level to 1.
        assertTrue(osm.overlays.any { it is MyLocationNewOverlay })
        assertEquals(1, mapView.binding.viewMapLocation.myLocation.drawable.level)
    }

    @Test
    fun theLastPositionAndZoomComeBackWhenTheTabOpensAgain() {
        openMap()
        osm.controller.setZoom(12.0)
        osm.controller.setCenter(GeoPoint(55.70, 37.55))
        // the screen is built again (as after a configuration change)
        val before = mapView
        main.recreate()
        // The wait ends only when a new MapViewFragment exists and has been laid out with a
        // non-zero width.
        waitUntil { runCatching { mapView }.isSuccess && mapView !== before && osm.width > 0 }
        idleFor(1000)
        // Exactly one map fragment after the rebuild, so the restore does not add a second one.
        assertEquals(1, mapFragment.childFragmentManager.fragments.count { it is MapViewFragment })
        // The zoom is saved as a whole number, 12, and is put back with the centre.
        assertEquals(12, MainPrefs.mapLastZoomLevel)
        assertEquals(12.0, osm.zoomLevelDouble, 0.01)
        assertEquals(55.70, osm.mapCenter.latitude, 1e-3)
        assertEquals(37.55, osm.mapCenter.longitude, 1e-3)

        // a geofence sheet built again with the screen still closes when hidden
        select(zones = mapOf(302L to true))
        waitUntil { zonePolygons().size == 1 }
        osm.controller.setZoom(16.0)
        osm.controller.setCenter(zonePolygons().single().centerPoint)
        assertTrue(tapOsm(zonePolygons().single().centerPoint))
        waitUntil { (sheet as? GeofenceSheetMainFragment)?.view != null }
        val shown = sheet
        main.recreate()
        waitUntil { sheet !== shown && (sheet as? GeofenceSheetMainFragment)?.view != null }
        // Hiding the rebuilt sheet through its BottomSheetBehavior must remove it, just as hiding
        // the first sheet would.
        BottomSheetBehavior.from(sheet!!.requireView().findViewById<View>(R.id.bottomSheetContainer)).state = BottomSheetBehavior.STATE_HIDDEN
        waitUntil { sheet == null }
    }

    @Test
    fun theMapTypeAndTrafficComeFromTheSettingsAndTheBalanceShowsInTheTitle() {
        openMap()
        val title = tab.requireView().findViewById<TextView>(R.id.toolbar_title)
        // The account balance from the fake server, 1520.5, shows up in the toolbar title.
        waitUntil { title.text.contains("1520.5") }
        assertEquals("GeliosMapProvider", osmTileSource())

        // Each tile source is read right after its post, so the map must switch before post()
        // returns; an unknown type falls back to Mapnik, and all ten names must differ.
        val sources = listOf("twogis", "google_standard", "google_satellite", "google_hybrid", "visicom", "wikimapia", "navitel", "gurtam_pro", "gurtam_hosting", "unknown")
            .associateWith { type ->
                MainPrefs.mapType = type
                EventBus.getDefault().post(MapSettingsChangedEvent())
                osmTileSource()
            }
        assertEquals("TwoGis", sources["twogis"])
        assertEquals("Google_s", sources["google_satellite"])
        assertEquals("Mapnik", sources["unknown"])
        assertEquals(sources.size, sources.values.toSet().size)

        MainPrefs.trafficSwitch = true
        EventBus.getDefault().post(TrafficSettingsChangedEvent())
        // The traffic switch adds an osmdroid tiles overlay, and turning it off removes it.
        assertTrue(osm.overlays.any { it is TilesOverlay })
        MainPrefs.trafficSwitch = false
        EventBus.getDefault().post(TrafficSettingsChangedEvent())
        assertFalse(osm.overlays.any { it is TilesOverlay })

        MainPrefs.mapType = "yandex"
        MainPrefs.trafficSwitch = true
        EventBus.getDefault().post(MapSettingsChangedEvent())
        // The Yandex type hides the osmdroid view and shows the Yandex one, which then draws the
        // four unit placemarks.
        assertEquals(View.GONE, osm.visibility)
        assertEquals(View.VISIBLE, mapView.binding.yandexMapView.visibility)
        waitUntil { yandexObjects().count { it.userData is YandexUnitMarkerViewHolder } == 4 }
    }

    @Test
    fun theYandexMapShowsUnitsAndGeofencesAndOpensTheirSheets() {
        openMap("yandex")
        select(zones = mapOf(301L to true, 302L to true))
        waitUntil { yandexObjects().count { it.userData is YandexUnitMarkerViewHolder } == 4 && yandexObjects().count { it.userData is YandexGeofenceViewHolder } >= 2 }
        val placemarks = yandexObjects().filter { it.userData is YandexUnitMarkerViewHolder }.map { it as PlacemarkMapObject }
        placemarks.forEach {
            val holder = it.userData as YandexUnitMarkerViewHolder
            val position = unit(holder.relatedObject!!.id).lastMessage!!.position!!
            // Placemarks sit exactly on each unit's last position, within 1e-6 degrees.
            assertEquals(position.lat!!, it.geometry.latitude, 1e-6)
            assertEquals(position.lon!!, it.geometry.longitude, 1e-6)
        }
        // In Yandex, Depot is a real 250 m circle, not a polygon, while Warehouse stays a 4-point
        // polygon.
        assertEquals(250.0, yandexObjects().filterIsInstance<CircleMapObject>().single().geometry.radius.toDouble(), 0.1)
        assertEquals(4, yandexObjects().filterIsInstance<PolygonMapObject>().single().geometry.outerRing.points.size)

        assertTrue(tapYandex(placemarks.first { (it.userData as YandexUnitMarkerViewHolder).relatedObject!!.id == 103L }))
        waitUntil { (sheet as? UnitInfoFragment)?.view != null }
        assertEquals(103L, sheet!!.requireArguments().getLong("unit_id"))
        // Opening Car 103 moves the Yandex camera so its longitude equals the unit's.
        assertEquals(mapView.binding.yandexMapView.mapWindow.map.cameraPosition.target.longitude, unit(103).lastMessage!!.position!!.lon!!, 1e-6)
        mapFragment.closeInfo()
        waitUntil { sheet == null }

        assertTrue(tapYandex(yandexObjects().single { (it.userData as? YandexGeofenceViewHolder)?.relatedObject?.id == 302L }))
        waitUntil { (sheet as? GeofenceSheetMainFragment)?.view != null }
    }

    @Test
    fun cameraRulesOfTheMapHelper() {
        val map = openMap()
        val box = MHBoundingBox.fromGeoPoints(listOf(MHGeoPoint(55.0, 37.0), MHGeoPoint(56.0, 36.5), MHGeoPoint(55.5, 38.0)))
        // The box takes the largest and smallest latitude and longitude of the three points: north
        // 56.0, south 55.0, west 36.5, east 38.0.
        assertEquals(MHBoundingBox(north = 56.0, south = 55.0, west = 36.5, east = 38.0), box)

        osm.zoomToPoint(MHGeoPoint(55.75, 37.6), 12f, skipAnimation = true)
        assertEquals(12.0, osm.zoomLevelDouble, 0.01)
        val area = osm.getVisibleCircleArea()
        assertEquals(55.75, area.center.lat, 1e-3)
        val corner = GeoPoint(55.75 + osm.latitudeSpanDouble / 2, 37.6 + osm.longitudeSpanDouble / 2)
        // The visible area is a circle around the map centre whose radius is the distance to the
        // screen's corner, within 1 m.
        assertEquals(corner.distanceToAsDouble(GeoPoint(55.75, 37.6)), area.radius, 1.0)

        // a point is put in the upper part at zoom 14 at least, a zoom above that is kept
        osm.fitBoxOnTop(MHGeoPoint(55.70, 37.50), 14.0, skipAnimation = true)
        assertEquals(14.0, osm.zoomLevelDouble, 0.01)
        // The centre is a third of the span south of the point, so the point lies a sixth of the
        // span below the top edge.
        assertEquals(55.70 - osm.latitudeSpanDouble / 3, osm.mapCenter.latitude, 1e-3)
        osm.controller.setZoom(16.0)
        osm.fitBoxOnTop(MHGeoPoint(55.70, 37.50), 14.0, skipAnimation = true)
        // Zoom 16 is already above the minimum of 14, so it is kept.
        assertEquals(16.0, osm.zoomLevelDouble, 0.01)
        // as a followed unit is, from further out and with animation
        osm.zoomToPoint(MHGeoPoint(55.75, 37.6), 12f, skipAnimation = true)
        osm.fitBoxOnTop(MHGeoPoint(55.70, 37.50), 14.0, skipAnimation = false)
        idleFor(1000)
        assertEquals(14.0, osm.zoomLevelDouble, 0.01)
        assertEquals(55.70 - osm.latitudeSpanDouble / 3, osm.mapCenter.latitude, 1e-3)

        // a box is fitted into the upper quarter
        osm.fitBoxOnTop(box, skipAnimation = true)
        val shown = osm.boundingBox
        // The box's north edge, 56.0, must be on screen, and its south edge, 55.0, within the top
        // 30 % of the shown span.
        assertTrue(shown.latNorth >= 56.0 && 55.0 >= shown.latNorth - shown.latitudeSpan * 0.3)

        val circle = MHCircleArea(MHGeoPoint(55.0, 37.0), 1000.0).circleAsPoints()
        // A 1000 m circle gives 30 points, the first due north, 1000 / 111195 degrees of latitude
        // away (about 111195 m per degree), and each within 1 m of 1000 m from the centre.
        assertEquals(30, circle.size)
        assertEquals(55.0 + 1000.0 / 111195.0, circle[0].lat, 1e-4)
        circle.forEach { assertEquals(1000.0, GeoPoint(it.lat, it.lon).distanceToAsDouble(GeoPoint(55.0, 37.0)), 1.0) }

        // Yandex: a box is fitted 0.8 levels out, zoom steps stop at the camera bounds
        val yandex = map.binding.yandexMapView
        yandex.zoomToBoundingBox(box, skipAnimation = true)
        val fitted = yandex.mapWindow.map.cameraPosition
        // The camera targets the box's middle latitude, 55.5.
        assertEquals(55.5, fitted.target.latitude, 0.1)
        val bounds = yandex.mapWindow.map.cameraBounds
        // Thirty steps each way go past the limits, so the zoom must stop at the camera bounds'
        // maximum and then at their minimum.
        repeat(30) { yandex.zoomIn() }
        assertEquals(bounds.maxZoom, yandex.mapWindow.map.cameraPosition.zoom, 0.001f)
        repeat(30) { yandex.zoomOut() }
        assertEquals(bounds.minZoom, yandex.mapWindow.map.cameraPosition.zoom, 0.001f)
    }
}
