/*
 * Checks the geofence features end to end: adding, editing and deleting zones and their
 * notification rules through the app's screens, then confirming the result in the server's data,
 * the plain list and the map's overlays. signIn sets `main`, switches to the OSM map, takes units
 * off the map and shows all three zones; every test starts with it. Activities past the login are
 * built by `open` and kept in `screens`. `open` pauses and stops the caller, and `back` destroys
 * the finished activity, restarts the caller, delivers the result and resumes it, so each `open`
 * must be matched by one `back`. zoneGeometry tests the zone mapping with no UI.
 */
package ru.rallerel.gelios.jobs

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.yandex.mapkit.geometry.Point as YandexPoint
import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.FolderOverlay
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.model.GeozoneMapper
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.osm.OsmGeofenceViewHolder
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.activity.NotificationEditActivity
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent
import ru.rallerel.gelios.ui.fragment.MapFragment
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.fragment.TabMapFragment
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity
import ru.rallerel.gelios.ui.newscreens.geofences.main.view.GeofencesMainFragment
import ru.rallerel.gelios.ui.newscreens.monitoring.view.MonitoringFragment
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.view.GeofenceSheetMainFragment
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.Point
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GeofenceJobsTest : AppTestSupport() {

    /**
     * Set by signIn; page(), plainList and the map helpers all read it.
     */
    private lateinit var main: MainActivity
    /**
     * Insertion-ordered, so the teardown can close the most recently opened screens first. The
     * login activity is not kept here, so `open` from it pauses nothing.
     */
    private val screens = mutableMapOf<Activity, ActivityController<out Activity>>()

    @After
    fun closeScreens() {
        // runCatching lets one failing teardown leave the others still closing.
        screens.values.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    @Test
    fun addACircleGeofence() {
        signIn()
        val geofences = page<GeofencesMainFragment>()
        // This button starts AddGeozoneActivity from `main`, which `open` then picks up.
        geofences.requireView().findViewById<View>(R.id.ivAddGeofence).performClick()
        val add = open(main, AddGeozoneActivity::class.java)
        // The user zooms in, moves the map over the place and accepts its centre.
        val map = add.supportFragmentManager.fragments.filterIsInstance<MapViewFragment>().single().binding.mapView
        map.controller.setZoom(15.0)
        // The accepted centre becomes the circle's point, which is checked later against the
        // server to within 0.001°.
        map.controller.setCenter(GeoPoint(55.73, 37.61))
        add.findViewById<View>(R.id.accept_button).performClick()
        // The form fields exist only after the map step is accepted.
        waitUntil { add.findViewById<EditText>(R.id.zone_name_edit_text) != null }
        add.findViewById<EditText>(R.id.zone_radius).setText("120")

        // The form's own check: a zone needs a name.
        add.findViewById<View>(R.id.execute_button).performClick()
        // Lets the validation toast post before it is read.
        settle()
        assertEquals(add.getString(R.string.zone_name_empty_error), ShadowToast.getTextOfLatestToast())
        // A failed check leaves the form open.
        assertFalse(add.isFinishing)

        add.findViewById<EditText>(R.id.zone_name_edit_text).setText("Yard")
        add.findViewById<EditText>(R.id.zone_description_edit_text).setText("Night parking")
        add.findViewById<View>(R.id.groups).performClick()
        val picker = open(add, SelectZonesActivity::class.java)
        val groups = picker.findViewById<RecyclerView>(R.id.expanded_list_unit)
        // The group rows load asynchronously, so rowWith would find nothing before then.
        waitUntil { (groups.adapter?.itemCount ?: 0) > 0 }
        rowWith(groups, "Service").performClick()
        // Confirming finishes the picker; `back` then delivers its result to the form.
        shadowOf(picker).clickMenuItem(R.id.action_confirm)
        back(picker, add)
        waitUntil { add.findViewById<TextView>(R.id.groups)?.text?.toString() == "Service" }
        add.findViewById<View>(R.id.execute_button).performClick()
        // Finishing happens only after the save has completed.
        waitUntil { add.isFinishing }
        back(add, main)

        // serverZone reads a deep copy, so later server changes cannot alter what this test
        // checks.
        val zone = serverZone("Yard")!!
        assertEquals("circle", zone["type"].asString)
        assertEquals(120.0, zone["radius"].asDouble, 0.0)
        assertEquals("Night parking", zone["descr"].asString)
        // The points string is "lat,lon;" for each point; destructuring takes the first two
        // numbers and would ignore a third.
        val (lat, lon) = zone["points"].asString.trimEnd(';').split(",").map { it.toDouble() }
        assertTrue(Math.abs(lat - 55.73) < 0.001 && Math.abs(lon - 37.61) < 0.001)
        // The new zone's id must be listed in the "Service" group on the server.
        assertTrue(serverGroup("Service").contains(zone["id"].asLong))
        waitUntil { "Yard" in plainList() }
        // Both the list and the map refresh asynchronously after the save.
        waitUntil { zonesOnMap().any { it.title == "Yard" && it.radius == 120f } }
    }

    @Test
    fun geofenceSheetShowsAndEditsAPolygon() {
        signIn()
        val sheet = openSheet("Warehouse")
        val header = sheet.requireView()
        // The sheet's header fills in after the zone's data loads.
        waitUntil { header.findViewById<TextView>(R.id.tvGeofenceName).text.toString() == "Warehouse" }
        assertEquals("Company sites", header.findViewById<TextView>(R.id.tvGeofenceGroup).text.toString())
        // The info tab shows the zone's data.
        val info = sheet.childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.rvItems)
        // More than one item means the rows beyond the first have arrived.
        waitUntil { (info.adapter?.itemCount ?: 0) > 1 }
        // row() scrolls to each position, so rows that start off screen still get bound and read.
        val texts = (0 until info.adapter!!.itemCount).flatMap { texts(row(info, it)) }
        // On failure the message lists every text that was found.
        assertTrue(texts.toString(), "Loading area" in texts && "08:00 - 20:00" in texts)

        // Edit: the polygon keeps its points; the form asks a radius of every zone.
        menu(sheet, R.string.menu_geofence_edit)
        val edit = open(main, AddGeozoneActivity::class.java)
        // Waits for the group to load so the fields are read after the form has been filled from
        // the zone.
        waitUntil { edit.findViewById<TextView>(R.id.groups)?.text?.toString() == "Company sites" }
        assertEquals("Warehouse", edit.findViewById<EditText>(R.id.zone_name_edit_text).text.toString())
        edit.findViewById<EditText>(R.id.zone_name_edit_text).setText("Warehouse B")
        edit.findViewById<EditText>(R.id.zone_radius).setText(".") // the digits deleted, the point left
        // After "." the field must still accept a plain number.
        edit.findViewById<EditText>(R.id.zone_radius).setText("50")
        edit.findViewById<View>(R.id.execute_button).performClick()
        waitUntil { edit.isFinishing }
        back(edit, main)
        val polygon = serverZone("Warehouse B")!!
        assertEquals("polygon", polygon["type"].asString)
        // The polygon kept 4 points: the trailing ';' is trimmed before splitting on ';'.
        assertEquals(4, polygon["points"].asString.trimEnd(';').split(";").size)
        // The sheet opens again on the edited zone.
        waitUntil { sheet()?.view?.findViewById<TextView>(R.id.tvGeofenceName)?.text?.toString() == "Warehouse B" }
        // The list and the map must both show the new name, the old one being replaced.
        waitUntil { "Warehouse B" in plainList() && zonesOnMap().any { it.title == "Warehouse B" } }
    }

    @Test
    fun geofenceSheetDeletesAZone() {
        signIn()
        val sheet = openSheet("Depot")
        // A zone without a time window says so.
        val info = sheet.childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.rvItems)
        waitUntil { (info.adapter?.itemCount ?: 0) > 1 }
        val window = app.getString(R.string.feature_geofence_item_type_time_window)
        // single throws if several rows contain the time-window label; the matching row must be
        // exactly that label followed by "-".
        assertEquals(listOf(window, "-"), (0 until info.adapter!!.itemCount).map { texts(row(info, it)) }.single { window in it })
        menu(sheet, R.string.menu_geofence_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The sheet goes away once the delete succeeds.
        waitUntil { sheet() == null }
        assertNull(serverZone("Depot"))
        // The zone has to disappear from both the plain list and the map.
        waitUntil { "Depot" !in plainList() && zonesOnMap().none { it.title == "Depot" } }
    }

    @Test
    fun editAndDeleteANotificationRule() {
        signIn()
        // Opens the Warehouse sheet and switches to its notifications tab.
        val tab = notificationsTab(openSheet("Warehouse"))
        // The rule loads asynchronously; this waits for its name to appear.
        waitUntil { tab.findViewById<TextView>(R.id.tvNotifName).text.toString() == "Arrival at the warehouse" }

        // Edit: group mode picks the rule's groups in the zone groups' picker.
        tab.findViewById<View>(R.id.btnMore).performClick()
        var edit = open(main, NotificationEditActivity::class.java)
        waitUntil { edit.findViewById<TextView>(R.id.selected_target_view).text.toString() == "Company sites" }
        // The rule opens in group mode, which is why the picker below is expected to show only
        // groups.
        assertTrue(edit.findViewById<CompoundButton>(R.id.group_selected_button).isChecked)
        edit.findViewById<CompoundButton>(R.id.type_leave).isChecked = true
        edit.findViewById<View>(R.id.selected_target_view).performClick()
        val picker = open(edit, SelectZonesActivity::class.java)
        // The editor asks for a groups-only picker through this extra.
        assertTrue(picker.intent.getBooleanExtra("only_gr", false))
        val groups = picker.findViewById<RecyclerView>(R.id.expanded_list_unit)
        waitUntil { (groups.adapter?.itemCount ?: 0) > 1 }
        rowWith(groups, "Company sites").performClick()
        // The first tap clears "Company sites" and the second chooses "Service", leaving only
        // "Service", as the assertion below confirms.
        rowWith(groups, "Service").performClick()
        shadowOf(picker).clickMenuItem(R.id.action_confirm)
        back(picker, edit)
        assertEquals("Service", edit.findViewById<TextView>(R.id.selected_target_view).text.toString())
        edit.findViewById<View>(R.id.save_button).performClick()
        waitUntil { edit.isFinishing }
        back(edit, main)
        val rule = serverRule("Arrival at the warehouse")!!
        // The rule's group list must hold exactly one id after the change.
        assertEquals("[32]", rule["unitsGroups"].toString())
        assertEquals(15, rule.getAsJsonObject("json_data").getAsJsonArray("params")[0].asJsonObject["type"].asInt)

        // Delete from the editor's menu, after the confirmation.
        tab.findViewById<View>(R.id.btnMore).performClick()
        edit = open(main, NotificationEditActivity::class.java)
        // Waits until the rule has loaded, so the remove action applies to it.
        waitUntil { edit.findViewById<EditText>(R.id.name_text).text.isNotEmpty() }
        shadowOf(edit).clickMenuItem(R.id.action_remove)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { edit.isFinishing }
        back(edit, main)
        assertNull(serverRule("Arrival at the warehouse"))
        // With no rules left, the tab shows its placeholder.
        waitUntil { tab.findViewById<View>(R.id.llPlaceholder).visibility == View.VISIBLE }
    }

    @Test
    fun createANotificationRuleForAUnit() {
        signIn()
        val tab = notificationsTab(openSheet("Fuel station"))
        // This zone starts with no rules, so the placeholder is shown and the create button is
        // used.
        waitUntil { tab.findViewById<View>(R.id.llPlaceholder).visibility == View.VISIBLE }
        tab.findViewById<View>(R.id.btnCreate).performClick()
        val edit = open(main, NotificationEditActivity::class.java)
        val save = edit.findViewById<View>(R.id.save_button)
        // A new rule starts in unit mode.
        waitUntil { edit.findViewById<CompoundButton>(R.id.object_selected_button).isChecked }
        edit.findViewById<EditText>(R.id.name_text).setText("Truck at the station")
        edit.findViewById<EditText>(R.id.msg_text).setText("Truck arrived")
        edit.findViewById<CompoundButton>(R.id.type_enter).isChecked = true
        // Save waits for a unit.
        assertFalse(save.isEnabled)
        edit.findViewById<View>(R.id.selected_target_view).performClick()
        val picker = open(edit, SelectSingleUnitsActivity::class.java)
        val units = picker.findViewById<RecyclerView>(R.id.expanded_list_unit)
        // Past the first row, the group rows have loaded.
        waitUntil { (units.adapter?.itemCount ?: 0) > 1 }
        rowWith(units, "Trucks").performClick()
        // Expanding "Trucks" adds its units, taking the count above 3.
        waitUntil { units.adapter!!.itemCount > 3 }
        rowWith(units, "Truck 101").performClick()
        shadowOf(picker).clickMenuItem(R.id.action_confirm)
        back(picker, edit)
        assertTrue(save.isEnabled)
        // The server no longer has the unit: the rule is refused and nothing of it is kept.
        val serverUnits = synchronized(server) { server.data().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("units") }
        // The removed unit is kept so it can be added back below.
        val truck = synchronized(server) { serverUnits.remove(serverUnits.indexOfFirst { it.asJsonObject["id"].asLong == 101L }) }
        save.performClick()
        // The progress bar hides when the refused request ends; the editor stays open.
        waitUntil { edit.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        assertNull(serverRule("Truck at the station"))
        // The unit goes back at the end of the array, not at its old index.
        synchronized(server) { serverUnits.add(truck) }
        save.performClick()
        waitUntil { edit.isFinishing }
        back(edit, main)
        val rule = serverRule("Truck at the station")!!
        assertEquals("[101]", rule["units"].toString())
        // The rule is tied to the single zone this sheet was opened on.
        assertEquals("[303]", rule["geozones"].toString())
        waitUntil { tab.findViewById<TextView>(R.id.tvNotifName).text.toString() == "Truck at the station" }
    }

    @Test
    fun zoneGeometry() {
        val center = Point(55.695, 37.623, null)
        val circle = GeozoneMapper.mapToUi(Geozone(id = 1, points = listOf(center), radius = 250f))
        // A circle: one centre drawn as 30 points, one every 12 degrees, all at the radius.
        assertTrue(circle.isCircle)
        // 360° / 12° = 30 points around the centre.
        assertEquals(30, circle.osmPoints.size)
        // Each point must lie within 1 m of the 250 m radius from the centre.
        circle.osmPoints.forEach { assertEquals(250.0, GeoPoint(55.695, 37.623).distanceToAsDouble(it), 1.0) }
        assertEquals(YandexPoint(55.695, 37.623), circle.yandexCenter)
        // A single point is written as three comma-separated numbers with no trailing ';'.
        assertEquals("55.695,37.623,0", Geozone(points = listOf(center)).pointsToString())

        // A polygon keeps its points; its centre is the middle of its bounding box.
        val corners = listOf(Point(55.7595, 37.5395, null), Point(55.7595, 37.545, null), Point(55.7565, 37.545, null),
            Point(55.7565, 37.5395, null), Point(55.758, 37.541, null))
        val polygon = GeozoneMapper.mapToUi(Geozone(id = 2, points = corners))
        assertFalse(polygon.isCircle)
        // A polygon's points pass through in order and unchanged.
        assertEquals(corners.map { GeoPoint(it.lat!!, it.lon!!) }, polygon.osmPoints)
        // Box middle: latitude (55.7595 + 55.7565) / 2 = 55.758; the inner fifth point does not
        // widen the box.
        assertEquals(55.758, polygon.yandexCenter!!.latitude, 1e-9)
        // Longitude (37.5395 + 37.545) / 2 = 37.54225.
        assertEquals(37.54225, polygon.yandexCenter!!.longitude, 1e-9)
        // Each point of a polygon is written as "lat,lon;".
        assertEquals("55.7595,37.5395;55.7595,37.545;", Geozone(points = corners.take(2)).pointsToString())
        // The map frames a zone by the bounding box of its points.
        val box = MHBoundingBox.fromGeoPoints(corners.map { MHGeoPoint(it.lat!!, it.lon!!) })
        // North and south are the largest and smallest latitudes; east and west are the largest
        // and smallest longitudes.
        assertEquals(listOf(55.7595, 37.545, 55.7565, 37.5395), listOf(box.north, box.east, box.south, box.west))
    }

    private fun signIn() {
        // submitLogin returns the login activity, which then starts MainActivity.
        main = open(submitLogin("demo", "demo123"), MainActivity::class.java)
        // The OSM map, as the account tab's map setting switches it.
        MainPrefs.mapType = "mapnik"
        // The pref alone changes nothing until this event is posted.
        EventBus.getDefault().post(MapSettingsChangedEvent())
        // Units off the map, so that taps reach the zones beneath their markers.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.view.performClick()
        val units = page<MonitoringFragment>().requireView().findViewById<MultiStateButton>(R.id.cbSelectAll)
        // The button is pressed only when it is enabled and every unit is chosen, so the click
        // clears them all.
        waitUntil { units.isEnabled && units.state == MultiStateButton.States.FULL }
        units.performClick()
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.view.performClick()
        // The geofences tab builds its inner fragments asynchronously after the tab is selected.
        waitUntil { page<GeofencesMainFragment>().childFragmentManager.fragments.isNotEmpty() }
        // All zones shown on the map.
        val geofences = page<GeofencesMainFragment>()
        // The first child fragment holds the grouped list.
        val grouped = geofences.childFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rvGroups)
        waitUntil { (grouped.adapter?.itemCount ?: 0) > 0 }
        // Zones that the last sign-in chose stay chosen, and the mark clears them then: it is pressed
        // once it shows what the cache holds, and only if some zone is not chosen.
        val zones = geofences.requireView().findViewById<MultiStateButton>(R.id.cbSelectAll)
        // Reads the cache in a blocking call; it counts the zones that are chosen.
        val chosen = { runBlocking { RoomCacheStore.getInstance().getAllSelectedGeozones() }.size }
        // The button's FULL state must agree with the cache, full only when all 3 zones are
        // chosen, before its state can be trusted.
        waitUntil { zones.isEnabled && (zones.state == MultiStateButton.States.FULL) == (chosen() == 3) }
        // Pressing it when it is not full chooses every zone.
        if (zones.state != MultiStateButton.States.FULL) zones.performClick()
        // The map must then draw all three zones.
        waitUntil { zonesOnMap().size == 3 }
    }

    /**
     * single throws if there is no fragment of this type, or more than one.
     */
    private inline fun <reified T : Fragment> page(): T = main.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The names in the geofences tab's plain list. */
    private fun plainList(): List<String> {
        val geofences = page<GeofencesMainFragment>()
        // Switches to tab 1 on every call, so callers may use it from any tab.
        geofences.requireView().findViewById<TabLayout>(R.id.tlGeofences).getTabAt(1)!!.select()
        settle()
        // The plain list is the last child fragment once tab 1 is selected.
        val list = geofences.childFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.rvGeofences)
        // Reads every row's texts through row(), which scrolls so every row gets bound.
        return (0 until (list.adapter?.itemCount ?: 0)).flatMap { texts(row(list, it)) }
    }

    /**
     * The cast throws if no fragment is tagged "cf".
     */
    private val mapFragment: MapFragment
        get() = page<TabMapFragment>().childFragmentManager.findFragmentByTag("cf") as MapFragment

    private val mainMap: MapView get() = mapFragment.mapFragment!!.binding.mapView

    /**
     * Only folder-overlay items that are zone view holders count, and each is mapped back to its
     * Geozone.
     */
    private fun zonesOnMap(): List<Geozone> = mainMap.overlays.filterIsInstance<FolderOverlay>().flatMap { it.items }
        .filterIsInstance<OsmGeofenceViewHolder>().mapNotNull { it.relatedObject as? Geozone }

    /**
     * Null when no sheet is open, which the delete test waits for.
     */
    private fun sheet(): GeofenceSheetMainFragment? =
        mapFragment.childFragmentManager.fragments.filterIsInstance<GeofenceSheetMainFragment>().firstOrNull()

    /** Opens the zone's sheet as the geofence lists do (MapJobsTest taps a zone on the map). */
    private fun openSheet(name: String): GeofenceSheetMainFragment {
        // The map follows the server's zones.
        var zone: Geozone? = null
        // The id is taken from the map only once the map has drawn this zone.
        waitUntil { zone = zonesOnMap().firstOrNull { it.title == name }; zone != null }
        // The event carries the zone's id; the map tab then opens with that zone's sheet.
        EventBus.getDefault().post(FocusOnItemEvent(zone!!.id, FocusOnItemEvent.ItemType.ZONE))
        main.openMapTab()
        waitUntil { sheet()?.view != null }
        return sheet()!!
    }

    private fun notificationsTab(sheet: GeofenceSheetMainFragment): View {
        // Tab 1 is the sheet's notifications tab.
        sheet.requireView().findViewById<TabLayout>(R.id.tlGeofenceTabs).getTabAt(1)!!.select()
        // settle runs inside the wait so the fragment transaction can proceed; two children means
        // the info and notifications tabs both exist.
        waitUntil { settle(); sheet.childFragmentManager.fragments.size == 2 }
        return sheet.childFragmentManager.fragments.last().requireView()
    }

    /** Opens the sheet's menu and picks the item with this title. */
    private fun menu(sheet: GeofenceSheetMainFragment, title: Int) {
        sheet.requireView().findViewById<View>(R.id.ivMenu).performClick()
        settle()
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        val items = shadowOf(app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // single throws if no menu item, or several, has this title.
        val position = (0 until items.adapter.count).single { items.adapter.getItem(it).toString() == app.getString(title) }
        items.performItemClick(null, position, items.adapter.getItemId(position))
        settle()
    }

    /** The activity [from] started, brought up as the platform does: [from] goes to the background. */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        // The start may be recorded on the activity or on the application, so both are polled.
        waitUntil(60000) { (shadowOf(from).peekNextStartedActivity() ?: shadowOf(app).peekNextStartedActivity()) != null }
        // Consumes the intent, so a later call sees the next start.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        // The caller is backgrounded only if it is tracked, so the login activity is left alone.
        screens[from]?.pause()?.stop()
        // setup runs the new activity through create, start and resume.
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens[controller.get()] = controller
        return controller.get()
    }

    /** [done] has finished: [caller] comes back and gets its result. */
    private fun back(done: Activity, caller: Activity) {
        // Fails fast if the activity being left has not finished.
        check(done.isFinishing)
        // Throws if `done` was not opened through `open`.
        screens.remove(done)!!.pause().stop().destroy()
        val controller = screens.getValue(caller)
        // The caller restarts and receives the result before it resumes, matching the platform's
        // order for onActivityResult.
        controller.restart()
        shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        controller.resume()
        // Lets the result's effects reach the caller's views.
        settle()
    }

    private fun settle(time: Duration = Duration.ofMillis(100)) {
        // Advances the main looper's clock by `time` and runs whatever falls due, 100 ms by
        // default.
        shadowOf(Looper.getMainLooper()).idleFor(time)
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolls first, because a position that is off screen has no view holder.
        list.scrollToPosition(position)
        var holder: RecyclerView.ViewHolder? = null
        // The holder appears only after a layout pass, so the loop settles before each check.
        waitUntil { settle(); holder = list.findViewHolderForAdapterPosition(position); holder != null }
        return holder!!.itemView
    }

    private fun rowWith(list: RecyclerView, text: String): View =
        (0 until list.adapter!!.itemCount).map { row(list, it) }.first { text in texts(it) }

    private fun demo(list: String) =
        synchronized(server) { server.data().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray(list).map { it.asJsonObject.deepCopy() } }

    /**
     * Null when the server has no zone with this name, as after a delete.
     */
    private fun serverZone(name: String): JsonObject? = demo("geozones").firstOrNull { it["name"].asString == name }

    private fun serverGroup(name: String): List<Long> =
        demo("zone_groups").single { it["name"].asString == name }.getAsJsonArray("geozones").map { it.asLong }

    /**
     * Null once the rule has been removed on the server.
     */
    private fun serverRule(name: String): JsonObject? = demo("notifications").firstOrNull { it["name"].asString == name }
}
