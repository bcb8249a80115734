/*
 * Robolectric tests that sign in through the login screen and then drive the monitoring list, both
 * geofence lists and the unit sync job through the real views of MainActivity. Rows are read by
 * scrolling the RecyclerView to each adapter position and idling the main looper, so each row's
 * view is bound before its label is read. Tests change the fake server's JSON while holding its
 * lock, then pull to refresh or start a sync, and check both the drawn rows and the ids selected
 * in the Room cache. Loading and cache writes finish later, so every check polls with waitUntil
 * before it asserts.
 */
package ru.rallerel.gelios.jobs

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.custom_view.MultiStateButton.States
import ru.rallerel.gelios.ui.newscreens.geofences.grouped.view.GroupedGeofencesFragment
import ru.rallerel.gelios.ui.newscreens.geofences.main.view.GeofencesMainFragment
import ru.rallerel.gelios.ui.newscreens.geofences.plainlist.view.GeofencesPlainListFragment
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.view.GeofenceSheetMainFragment
import ru.rallerel.gelios.ui.newscreens.monitoring.view.MonitoringFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view.UnitInfoFragment
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The monitoring and geofence lists and the background unit sync, driven through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ListsJobsTest : AppTestSupport() {

    /**
     * Every test starts here: the demo credentials are submitted and the resulting MainActivity is
     * followed, so all later steps run on the signed-in screen.
     */
    private fun signIn(): MainActivity = follow(submitLogin("demo", "demo123"), MainActivity::class.java)

    /**
     * The `!!` fails the test at once when the TabLayout has no tab at that index.
     */
    private fun MainActivity.openTab(index: Int) = findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.view.performClick()

    /**
     * Index of the ViewPager page now shown; tests take 1 as proof that a tap in a list moved to
     * the map page.
     */
    private val MainActivity.currentTab get() = findViewById<ViewPager>(R.id.container).currentItem

    /**
     * first() throws when no fragment of type T is attached yet, so tests wait for the fragment
     * with waitUntil before calling this.
     */
    private inline fun <reified T : Fragment> MainActivity.page(): T =
        fragments(supportFragmentManager).filterIsInstance<T>().first()

    /** The list's rows as drawn: a group's name, or "- " and a child's name. */
    private fun rows(list: RecyclerView): List<String> =
        (0 until list.adapter!!.itemCount).map { row(list, it)?.label() ?: "?" }

    /**
     * A RecyclerView binds only rows near the viewport, so the list is scrolled to the position
     * and the looper idled 20 ms for layout; a holder that is still not bound gives null, which
     * rows() draws as "?".
     */
    private fun row(list: RecyclerView, position: Int): View? {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /**
     * The label is looked up among the drawn rows; a label that is not drawn fails here on `!!`,
     * so callers first wait for it with showsRows.
     */
    private fun row(list: RecyclerView, label: String): View = row(list, rows(list).indexOf(label))!!

    /**
     * Group rows carry tvGroupName; any other row is a child, labelled "- " plus its unit or
     * geofence name, so units and geofences share one row format.
     */
    private fun View.label(): String = findViewById<TextView>(R.id.tvGroupName)?.text?.toString()
        ?: ("- " + (findViewById<TextView>(R.id.tvUnitName) ?: findViewById(R.id.tvGeofenceName)).text)

    /**
     * Gives the group's mark when the row has cbGroup, otherwise the child's cbUnit.
     */
    private fun View.check(): MultiStateButton = findViewById(R.id.cbGroup) ?: findViewById(R.id.cbUnit)

    /**
     * A timeout in waitUntil is swallowed by runCatching so that assertEquals reports the rows
     * actually drawn rather than a bare timeout.
     */
    private fun showsRows(list: RecyclerView, vararg expected: String) {
        runCatching { waitUntil { rows(list) == expected.toList() } }
        assertEquals(expected.toList(), rows(list))
    }

    /** Pulls the list down as a finger would, and waits until its spinner stops. */
    private fun pull(layout: SwipeRefreshLayout) {
        // setRefreshing(true) set from code does not call the refresh listener, which
        // SwipeRefreshLayout calls only after a drag, so the private mListener is read by
        // reflection and called directly; isRefreshing is set first, as a drag would set it, so
        // the screen's own job is what clears it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !layout.isRefreshing }
    }

    /**
     * Tests edit the returned JSON in place while holding the server's lock, so no request is
     * served from a half-edited object.
     */
    private fun demoUser(): JsonObject = server.data().getAsJsonArray("users")[0].asJsonObject

    /**
     * first() throws when no element has that id, so a wrong id fails at the edit instead of
     * leaving the server data unchanged.
     */
    private fun JsonObject.item(array: String, id: Long): JsonObject =
        getAsJsonArray(array).map { it.asJsonObject }.first { it["id"].asLong == id }

    /**
     * runBlocking waits for the suspend Room query; only the ids are kept, as a set, so their
     * order never matters.
     */
    private fun selectedUnits() = runBlocking { RoomCacheStore.getInstance().getAllSelectedUnits() }.map { it.id }.toSet()

    private fun selectedZones() = runBlocking { RoomCacheStore.getInstance().getAllSelectedGeozones() }.map { it.id }.toSet()

    @Test
    fun monitoringListsUnitsInGroupsFiltersRefreshesAndOpensTheMap() {
        val main = signIn()
        val view = main.page<MonitoringFragment>().requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvGroups)
        val search = view.findViewById<EditText>(R.id.etSearch)
        // Groups start collapsed, so only the three group rows are drawn.
        showsRows(list, "Cars", "Trucks", "Without group")

        // A tap on a group row expands it in place and its units follow it in the list.
        row(list, "Trucks").performClick()
        showsRows(list, "Cars", "Trucks", "- Truck 101", "- Van 102", "Without group")

        // "VAN" finds "Van 102" regardless of case; only the matching unit and its own group stay,
        // and the other groups drop out.
        search.setText("VAN")
        showsRows(list, "Trucks", "- Van 102")
        // A search that finds nothing leaves the list empty, with no group rows.
        search.setText("no such unit")
        showsRows(list)
        // Clearing the search brings back the full list with Trucks still expanded, so the search
        // keeps each group's expansion.
        search.setText("")
        showsRows(list, "Cars", "Trucks", "- Truck 101", "- Van 102", "Without group")

        // Unit 102 is renamed on the server; after the pull the row shows "Van 202" while Trucks
        // stays expanded.
        synchronized(server) { demoUser().item("units", 102).addProperty("name", "Van 202") }
        pull(view.findViewById(R.id.swipeRefreshLayout))
        showsRows(list, "Cars", "Trucks", "- Truck 101", "- Van 202", "Without group")

        // A tap on a unit row moves to the map page, opens UnitInfoFragment with unit_id 101 and
        // marks that unit as selected in the cache.
        row(list, "- Truck 101").performClick()
        waitUntil { main.currentTab == 1 && fragments(main.supportFragmentManager).any { it is UnitInfoFragment } }
        assertEquals(101L, main.page<UnitInfoFragment>().requireArguments().getLong("unit_id"))
        assertTrue(101L in selectedUnits())
    }

    @Test
    fun unitCheckMarksChooseWhatTheMapShows() {
        val main = signIn()
        val view = main.page<MonitoringFragment>().requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvGroups)
        val all = view.findViewById<MultiStateButton>(R.id.cbSelectAll)
        showsRows(list, "Cars", "Trucks", "Without group")
        // The demo account has four units, 101 to 104; Trucks holds 101 and 102.
        row(list, "Trucks").performClick()
        showsRows(list, "Cars", "Trucks", "- Truck 101", "- Van 102", "Without group")
        // Every unit is shown at first (fewer than 100); the all-units mark clears them.
        waitUntil { all.state == States.FULL }
        all.performClick()
        waitUntil { all.state == States.NONE && selectedUnits().isEmpty() }

        // One unit of a group: the group and the all-units mark are partly checked.
        row(list, "- Van 102").check().performClick()
        // With 102 alone checked, Trucks has one of its two units and the account one of four, so
        // both marks read SEMI.
        waitUntil { row(list, "Trucks").check().state == States.SEMI && all.state == States.SEMI }
        assertEquals(setOf(102L), selectedUnits())

        // A partly checked group gets all its units.
        row(list, "Trucks").check().performClick()
        waitUntil { row(list, "Trucks").check().state == States.FULL && selectedUnits() == setOf(101L, 102L) }
        // Two of the four units are checked, so the all-units mark stays SEMI.
        assertEquals(States.SEMI, all.state)

        // A group's mark under a search takes only the units found.
        row(list, "Trucks").check().performClick()
        // A FULL group mark, clicked, clears that group's units and leaves none selected.
        waitUntil { selectedUnits().isEmpty() }
        view.findViewById<EditText>(R.id.etSearch).setText("truck")
        showsRows(list, "Trucks", "- Truck 101")
        // Under the search "truck" only Truck 101 is found, so the Trucks mark selects 101 and not
        // 102.
        row(list, "Trucks").check().performClick()
        waitUntil { selectedUnits() == setOf(101L) }

        // The all-units mark, partly checked, checks every unit.
        all.performClick()
        waitUntil { selectedUnits() == setOf(101L, 102L, 103L, 104L) && all.state == States.FULL }
    }

    @Test
    fun geofencesListGroupedAndPlainFilterRefreshAndOpenTheMap() {
        val main = signIn()
        // Tab 3 holds the geofence screen; its grouped list is attached later, hence the wait
        // before page() is called.
        main.openTab(3)
        val geofences = main.page<GeofencesMainFragment>()
        val search = geofences.requireView().findViewById<EditText>(R.id.etSearch)
        waitUntil { fragments(main.supportFragmentManager).any { it is GroupedGeofencesFragment } }
        val groupedView = main.page<GroupedGeofencesFragment>().requireView()
        val grouped = groupedView.findViewById<RecyclerView>(R.id.rvGroups)
        // Two groups, both collapsed: Service and Company sites, which holds Depot (301) and
        // Warehouse (302).
        showsRows(grouped, "Service", "Company sites")
        row(grouped, "Company sites").performClick()
        showsRows(grouped, "Service", "Company sites", "- Depot", "- Warehouse")

        search.setText("house")
        showsRows(grouped, "Company sites", "- Warehouse")
        search.setText("no such geofence")
        showsRows(grouped)
        search.setText("")

        // Geofence 304 is added to the server's geozones and to the id list of zone group 32,
        // which the rows expected below show to be Service.
        synchronized(server) {
            val user = demoUser()
            user.getAsJsonArray("geozones").add(JsonParser.parseString(
                """{"id": 304, "name": "Car wash", "type": "circle", "points": "55.7,37.6;", "radius": 100, "color": "#00ACC1"}"""))
            user.item("zone_groups", 32).getAsJsonArray("geozones").add(304)
        }
        pull(groupedView.findViewById(R.id.swipeRefreshLayout))
        row(grouped, "Service").performClick()
        // Car wash comes after Fuel station in Service, in the order of that group's id list on
        // the server.
        showsRows(grouped, "Service", "- Fuel station", "- Car wash", "Company sites", "- Depot", "- Warehouse")

        // Inner tab 1 switches to the plain list; the search field belongs to
        // GeofencesMainFragment, so it filters this list too.
        geofences.requireView().findViewById<TabLayout>(R.id.tlGeofences).getTabAt(1)!!.view.performClick()
        waitUntil { fragments(main.supportFragmentManager).any { it is GeofencesPlainListFragment } }
        val plain = main.page<GeofencesPlainListFragment>().requireView().findViewById<RecyclerView>(R.id.rvGeofences)
        // Plain rows have no group name view, so label() draws every geofence with the "- "
        // prefix.
        showsRows(plain, "- Fuel station", "- Car wash", "- Depot", "- Warehouse")
        // A lowercase "o" is in "Fuel station", "Depot" and "Warehouse" but not in "Car wash",
        // which is the one row hidden.
        search.setText("o")
        showsRows(plain, "- Fuel station", "- Depot", "- Warehouse")
        search.setText("")
        // the list redraws before the row is looked up, or the tap lands on the row's old place
        showsRows(plain, "- Fuel station", "- Car wash", "- Depot", "- Warehouse")

        // A tap on Depot moves to the map page with ARG_GEOFENCE_ID 301 and marks geofence 301 as
        // selected in the cache.
        row(plain, "- Depot").performClick()
        waitUntil { main.currentTab == 1 && fragments(main.supportFragmentManager).any { it is GeofenceSheetMainFragment } }
        assertEquals(301L, main.page<GeofenceSheetMainFragment>().requireArguments().getLong("ARG_GEOFENCE_ID"))
        assertTrue(301L in selectedZones())
    }

    @Test
    fun geofenceCheckMarksChooseWhatTheMapShows() {
        val main = signIn()
        main.openTab(3)
        val all = main.page<GeofencesMainFragment>().requireView().findViewById<MultiStateButton>(R.id.cbSelectAll)
        waitUntil { fragments(main.supportFragmentManager).any { it is GroupedGeofencesFragment } }
        val list = main.page<GroupedGeofencesFragment>().requireView().findViewById<RecyclerView>(R.id.rvGroups)
        showsRows(list, "Service", "Company sites")
        // Zones chosen earlier stay chosen; start from none.
        waitUntil { (all.state == States.NONE) == selectedZones().isEmpty() && (all.state == States.FULL) == (selectedZones().size == 3) }
        // A SEMI mark, clicked, goes to FULL and a FULL one to NONE, so these two clicks always
        // end with no geofence selected.
        if (all.state == States.SEMI) all.performClick().also { waitUntil { all.state == States.FULL } }
        if (all.state == States.FULL) all.performClick().also { waitUntil { all.state == States.NONE } }
        row(list, "Company sites").performClick()
        showsRows(list, "Service", "Company sites", "- Depot", "- Warehouse")

        // Depot alone checked makes Company sites partial and the all-geofences mark partial.
        row(list, "- Depot").check().performClick()
        waitUntil { row(list, "Company sites").check().state == States.SEMI && all.state == States.SEMI }
        assertEquals(setOf(301L), selectedZones())

        row(list, "Company sites").check().performClick()
        waitUntil { row(list, "Company sites").check().state == States.FULL && selectedZones() == setOf(301L, 302L) }
        // Checking Company sites selects only its own geofences, so Service stays NONE.
        assertEquals(States.NONE, row(list, "Service").check().state)

        // From SEMI one click checks all three geofences, and a second click from FULL clears them
        // all.
        all.performClick()
        waitUntil { all.state == States.FULL && selectedZones() == setOf(301L, 302L, 303L) }
        all.performClick()
        waitUntil { all.state == States.NONE && selectedZones().isEmpty() }

        // A group's mark under a search takes only the geofences found.
        val search = main.page<GeofencesMainFragment>().requireView().findViewById<EditText>(R.id.etSearch)
        search.setText("house")
        showsRows(list, "Company sites", "- Warehouse")
        // Only Warehouse (302) is found under "house", so the group mark adds 302 and not Depot.
        row(list, "Company sites").check().performClick()
        waitUntil { selectedZones().isNotEmpty() }
        assertEquals(setOf(302L), selectedZones())
        // The search is cleared at the end of the test.
        search.setText("")
    }

    @Test
    fun backgroundSyncFollowsTheServer() {
        val main = signIn()
        val list = main.page<MonitoringFragment>().requireView().findViewById<RecyclerView>(R.id.rvGroups)
        showsRows(list, "Cars", "Trucks", "Without group")
        // Cars holds only Car 103.
        row(list, "Cars").performClick()
        // the list redraws before the next row is looked up
        showsRows(list, "Cars", "- Car 103", "Trucks", "Without group")
        row(list, "Trucks").performClick()
        showsRows(list, "Cars", "- Car 103", "Trucks", "- Truck 101", "- Van 102", "Without group")

        synchronized(server) {
            // item() returns the same element that is in the array, so remove() finds it. Unit 103
            // disappears and unit 101 gets a one-day track starting at 55.9, 37.9.
            demoUser().getAsJsonArray("units").remove(demoUser().item("units", 103))
            demoUser().item("units", 101).add("track", JsonParser.parseString("""{"days": 1, "start": [55.9, 37.9], "legs": [{"park": "rest"}]}"""))
        }
        // A refresh asked for while a sync runs ends with it, as the sign-in's does.
        val joined = LinkedBlockingQueue<Any>()
        // The second updateUnits() is called inside the first emission of the first call, so while
        // that sync is running; its last value, or its error, is put on the queue, and the test
        // expects 100 within 30 s, so a failure shows up as a mismatch and not as a hang.
        ModelImpl.getInstance().updateUnits().first().subscribe {
            ModelImpl.getInstance().updateUnits().last().subscribe({ joined.add(it) }, { joined.add(it) })
        }
        assertEquals(100, joined.poll(30, TimeUnit.SECONDS))

        // As the account screen does when the user picks an interval.
        MainPrefs.refreshInterval = 1
        // MainPrefs is shared by every test in the process, so the interval of 1 is set back to 20
        // in finally even when a check fails.
        ModelImpl.getInstance().intervalChanged()
        try {
            // Car 103 is gone from the server, so after the sync Cars has no units and its group
            // row is no longer drawn.
            showsRows(list, "Trucks", "- Truck 101", "- Van 102", "Without group")
            // The address of Truck 101 shows the track's start as latitude and longitude, each
            // with five decimals.
            waitUntil { row(list, "- Truck 101").findViewById<TextView>(R.id.tvAddress).text == "55.90000, 37.90000" }
        } finally {
            MainPrefs.refreshInterval = 20
            ModelImpl.getInstance().intervalChanged()
        }
    }
}
