/*
 * Exercises the unit information sheet on the map: its general-info, history, track and commands
 * tabs, plus the command scanner and paged message fetching, against the tracking server and the
 * shared model. `openSheet` closes any open sheet and opens the wanted unit's by posting
 * FocusOnItemEvent. `showTab` then selects a tab and waits for its child fragment's view. The
 * RecyclerView helpers build rows straight from a list's adapter, so rows are read whether or not
 * the list laid them out. Overlay lists are flattened before counting, since markers and lines can
 * sit inside folder overlays.
 */
package ru.rallerel.gelios.jobs

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentUnitCommandsTabBinding
import ru.rallerel.gelios.databinding.FragmentUnitGeneralInfoTabBinding
import ru.rallerel.gelios.databinding.FragmentUnitHistoryTabBinding
import ru.rallerel.gelios.databinding.FragmentUnitInfoBinding
import ru.rallerel.gelios.databinding.FragmentUnitTrackTabBinding
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.adapter.track.osm.OsmTrackViewHolder
import ru.rallerel.gelios.merged.maphepler.cluster.osm.OsmParkingMarkersClusterer
import ru.rallerel.gelios.ui.activity.CommandHistoryActivity
import ru.rallerel.gelios.ui.fragment.MapTrackFragment
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.newscreens.UnitInfoUiConverter.getMovingIndicatorImageRes
import ru.rallerel.gelios.ui.newscreens.UnitInfoUiConverter.isDisconnected
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands.view.UnitCommandsTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view.UnitGeneralInfoTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.model.UnitHistoryTabState
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.UnitHistoryTabFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.view.chronology.UnitHistoryChronologyAdapter
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view.UnitInfoFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.track.view.UnitTrackTabFragment
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.CmdScanner
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.entity.Command
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate
import rx.Subscription
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class UnitSheetJobsTest : MapTabSupport() {

    /** Opens the unit's sheet as the lists do, and waits for it. */
    private fun openSheet(unitId: Long): FragmentUnitInfoBinding {
        // Waiting for `sheet` to become null first makes the next wait see the new sheet, not the
        // one still open.
        mapFragment.closeInfo()
        waitUntil { sheet == null }
        EventBus.getDefault().post(FocusOnItemEvent(unitId, FocusOnItemEvent.ItemType.UNIT))
        // Waits for a UnitInfoFragment whose view exists, then idles 500 ms so its first data can
        // arrive.
        waitUntil { (sheet as? UnitInfoFragment)?.view != null }
        idleFor(500)
        return FragmentUnitInfoBinding.bind(sheet!!.requireView())
    }

    /** Shows the sheet's tab at [position] and returns its fragment once its view exists. */
    private inline fun <reified T : Fragment> showTab(position: Int): T {
        // The open sheet is bound afresh on each call, so this works for whichever unit's sheet is
        // showing.
        FragmentUnitInfoBinding.bind(sheet!!.requireView()).tlUnitTabs.getTabAt(position)!!.select()
        var tab: T? = null
        // The tab fragments are children of the sheet; one whose view is not created yet is
        // skipped.
        waitUntil { tab = sheet!!.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }; tab != null }
        idleFor(300)
        return tab!!
    }

    /** The row at [position] as the list's adapter builds it. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.row(position: Int): View {
        // The cast lets `createViewHolder` and `bindViewHolder` take any holder type; each call
        // makes a new row that is not attached to the list.
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /**
     * Rows 0 to itemCount - 1; an empty adapter gives an empty list.
     */
    private fun RecyclerView.rows(): List<View> = (0 until adapter!!.itemCount).map { row(it) }

    /**
     * Flattens nested FolderOverlay groups into their leaf overlays, depth first; any other
     * overlay is returned alone.
     */
    private fun Overlay.flat(): List<Overlay> = if (this is FolderOverlay) items.flatMap { it.flat() } else listOf(this)

    @Test
    fun generalInfoShowsTheUnitFromTheCache() {
        openMap()
        // Each unit is checked with the driver's name its general info must list.
        for ((id, name, driver) in listOf(Triple(101L, "Truck 101", "Ivan Petrov"), Triple(102L, "Van 102", "Sergey Smirnov"))) {
            val sheetBinding = openSheet(id)
            // The wait is on the unit's own name, so text left from the previously opened unit
            // does not pass.
            waitUntil { sheetBinding.tvUnitName.text.toString() == name }
            assertTrue(sheetBinding.tvAddress.text.isNotEmpty() && sheetBinding.tvLastMessageTime.text.isNotEmpty())
            val info = FragmentUnitGeneralInfoTabBinding.bind(showTab<UnitGeneralInfoTabFragment>(0).requireView())
            waitUntil { info.rvGeneralInfo.adapter!!.itemCount > 0 }
            // every section expanded
            info.rvGeneralInfo.rows().forEach { it.performClick(); idleFor(100) }
            val texts = info.rvGeneralInfo.rows().flatMap { texts(it) }
            // The phone is taken from the cached unit, so the sheet must show what the cache
            // holds.
            assertTrue(texts.containsAll(listOf("Fuel level", "Odometer", driver, unit(id).phone)))
            // the van's voltage sensor is hidden
            assertEquals(id == 101L, "Board voltage" in texts)
        }

        // An open sheet follows the unit sync: the car, silent for five hours, sends again.
        val car = openSheet(103)
        // in winter time too
        assertTrue(unit(103).isDisconnected(isWinterTime = true))
        // Unit 103 must also get the not-connected status icon.
        assertEquals(R.drawable.ic_unit_status_not_connection, unit(103).getMovingIndicatorImageRes(isWinterTime = true))
        val info = FragmentUnitGeneralInfoTabBinding.bind(showTab<UnitGeneralInfoTabFragment>(0).requireView())
        waitUntil { info.rvGeneralInfo.adapter!!.itemCount > 0 }
        info.rvGeneralInfo.rows().forEach { it.performClick(); idleFor(100) }
        // The header and the rows are recorded before the server's data changes, so the wait below
        // can see both differ.
        val header = car.tvLastMessageTime.text.toString()
        val rows = info.rvGeneralInfo.rows().flatMap { texts(it) }
        // Sets unit 103's `offline_min` to 0 in the first user's data, under the server's lock.
        synchronized(server) {
            server.data().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("units").map { it.asJsonObject }
                .single { it["id"].asLong == 103L }.getAsJsonObject("track").addProperty("offline_min", 0)
        }
        // `updateUnits` fetches the units again; the open sheet's header and its general info rows
        // must both change without reopening it.
        ModelImpl.getInstance().updateUnits()
        waitUntil { car.tvLastMessageTime.text.toString() != header && info.rvGeneralInfo.rows().flatMap { texts(it) } != rows }
    }

    @Test
    fun historyListsTheChosenDayAndShowsTheTappedItemOnTheMap() {
        // A device away from UTC: the day is the device's own.
        val zone = TimeZone.getDefault()
        // Europe/Moscow is ahead of UTC, so a day cut at UTC midnight would not match the device's
        // day.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        try {
            historyOfYesterday()
            // where the clock changes in the year, each day listed still starts at its own midnight
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
            // Each date, less Berlin's raw offset, must fall at 00:00 local time on summer-time
            // days as well as winter ones.
            val starts = UnitHistoryTabState().availableDates.map { Calendar.getInstance().apply { timeInMillis = it - TimeZone.getDefault().rawOffset } }
            assertTrue(starts.all { it.get(Calendar.HOUR_OF_DAY) == 0 && it.get(Calendar.MINUTE) == 0 })
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    private fun historyOfYesterday() {
        openMap()
        // The start of yesterday in the device zone, in seconds, the unit the chronology's start
        // times are compared in.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis / 1000
        // The adapter's private `items` field is read by reflection to get the chronology entries.
        val items = UnitHistoryChronologyAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        for (id in listOf(101L, 102L)) {
            openSheet(id)
            val history = FragmentUnitHistoryTabBinding.bind(showTab<UnitHistoryTabFragment>(1).requireView())
            val days = history.rvChooseDate.adapter!!.itemCount
            // `days - 2` counts back from the end of the date list, the entry before the last.
            history.rvChooseDate.row(days - 2).performClick() // yesterday
            waitUntil { history.rvHistory.adapter!!.itemCount > 0 && !history.progressBar.isShown }
            val starts = (items.get(history.rvHistory.adapter) as List<*>).map { (it as UnitChronologyUi).timeStart }
            // Every entry must start in [yesterday, yesterday + 86400), one day of seconds; the
            // list of starts is the failure message.
            assertTrue(starts.toString(), starts.all { it >= yesterday && it < yesterday + 86400 })
            // the day's summary, the last item of the answer
            assertTrue(history.tvTrackTime.text.endsWith("km"))
            // a trip shows again the track line that an earlier trip left hidden
            val shown = { osm.overlays.flatMap { it.flat() }.count { it.isEnabled } }
            // The count of enabled leaf overlays before the tap; the tap must enable at least one
            // more and move the map centre.
            val overlays = shown()
            val center = osm.mapCenter
            history.rvHistory.row(0).performClick()
            waitUntil { shown() > overlays }
            assertTrue(osm.mapCenter.latitude != center.latitude)

            // a day without messages
            history.rvChooseDate.row(days - 30).performClick()
            // An empty answer must both clear the previous day's items and show the empty-history
            // text.
            waitUntil { history.rvHistory.adapter!!.itemCount == 0 && history.tvEmptyHistory.isShown }
        }
    }

    /**
     * Found by tag sf among `tab`'s child fragments; null when absent, as when the build was
     * refused.
     */
    private val trackFragment get() = tab.childFragmentManager.findFragmentByTag("sf") as? MapTrackFragment
    /**
     * Found by tag inside the track fragment; null if either fragment is missing.
     */
    private val trackMap get() = trackFragment?.childFragmentManager?.findFragmentByTag("MapViewFragment.TAG") as? MapViewFragment

    /** Chooses the track tab's period tab [period] and builds the track. */
    private fun buildTrack(unitId: Long, period: Int) {
        openSheet(unitId)
        val track = FragmentUnitTrackTabBinding.bind(showTab<UnitTrackTabFragment>(2).requireView())
        // The callers pass period 1 for yesterday and 2 for a week.
        track.tabLayoutDate.getTabAt(period)!!.select()
        idleFor(100)
        // The idles give the tab time to take the period before the build, and to start building
        // before the caller's checks.
        track.btnBuildTrack.performClick()
        idleFor(100)
    }

    @Test
    fun theTrackTabBuildsTheTrackWithItsMarksAndToggles() {
        openMap()
        // Parking marks are switched on before building, so the parking button below has markers
        // to hide and show.
        MainPrefs.trackParking = true
        for (id in listOf(101L, 102L)) {
            buildTrack(id, 1) // yesterday
            // Waits for a polyline that has points; polylines without points do not count as the
            // track.
            waitUntil { trackMap?.view != null && trackMap!!.binding.mapView.overlays.filterIsInstance<Polyline>().any { it.actualPoints.isNotEmpty() } }
            val map = trackMap!!.binding.mapView
            val line = map.overlays.filterIsInstance<Polyline>().first { it.actualPoints.isNotEmpty() }
            // The line's paint must take the colour stored in MainPrefs.
            assertEquals(MainPrefs.trackColor, line.outlinePaint.color)
            // The distance text must hold a digit from 1 to 9, so an all-zero distance fails.
            assertTrue(trackFragment!!.requireView().findViewById<TextView>(R.id.title_track_distance).text.contains(Regex("[1-9]")))

            val items = OsmParkingMarkersClusterer::class.java.getDeclaredField("items").apply { isAccessible = true }
            // Counts parking-stop markers that are parkings, in enabled clusterers only, reading
            // each clusterer's private items by reflection.
            val parkings = { map.overlays.filterIsInstance<OsmParkingMarkersClusterer>().filter { it.isEnabled }.flatMap { items.get(it) as List<*> }.count { it is OsmTrackViewHolder.ParkingStopMarker && it.isParking } }
            waitUntil { parkings() > 0 }
            // The parking button toggles: one click hides every parking mark, a second click
            // brings them back.
            trackFragment!!.requireView().findViewById<View>(R.id.track_parking).performClick()
            waitUntil { parkings() == 0 }
            trackFragment!!.requireView().findViewById<View>(R.id.track_parking).performClick()
            waitUntil { parkings() > 0 }
        }
    }

    @Test
    fun theCommandsTabSendsATemplateOrTextAndTheResultIsShown() {
        openMap()
        openSheet(101)
        val commands = FragmentUnitCommandsTabBinding.bind(showTab<UnitCommandsTabFragment>(4).requireView())
        // Waits for more than one spinner entry, so that entry 1 exists.
        waitUntil { (commands.spinnerTemplate.adapter?.count ?: 0) > 1 }
        // With animate false, entry 1 is selected straight away; the free-text send below uses
        // entry 0.
        commands.spinnerTemplate.setSelection(1, false)
        idleFor(100)
        commands.btnSend.performClick()
        // A send shows one toast when it is sent and another once it is executed, which may take
        // up to 30 s.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Command sent" }
        waitUntil(30000) { ShadowToast.getTextOfLatestToast() == "Command Block engine executed" }

        commands.spinnerTemplate.setSelection(0, false)
        commands.etCommand.setText("getver")
        idleFor(100)
        commands.btnSend.performClick()
        waitUntil(30000) { ShadowToast.getTextOfLatestToast() == "Command getver executed" }

        commands.btnHistory.performClick()
        // The history button opens CommandHistoryActivity from `main`.
        val history = follow(main, CommandHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.listView)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val rows = list.rows().map { texts(it) }
        // Both commands must be listed, the template's with a status text beginning Executed.
        assertTrue(rows.any { it.contains("Block engine") && it.any { t -> t.startsWith("Executed") } })
        assertTrue(rows.any { it.contains("getver") })
    }

    @Test
    fun aFreeUnitsPeriodIsCutTo24HoursAndTheTrackIsFetchedInPages() {
        openMap()
        buildTrack(103, 2) // a week
        // A week for unit 103 is refused with the free-unit error toast, and no track fragment is
        // created.
        assertEquals(app.getString(R.string.free_object_time_error), ShadowToast.getTextOfLatestToast())
        assertNull(trackFragment)
        buildTrack(103, 1) // yesterday
        // With yesterday chosen, the build goes ahead and the track map appears.
        waitUntil { trackMap?.view != null }

        // five days come in pages of MAX_TIME_FOR_TRACK_DATA_PAGE (two days) each
        val to = System.currentTimeMillis() / 1000
        // Five days back from now, in seconds.
        val from = to - 5 * 86400
        val pages = ModelImpl.getInstance().getMessagesPaged(101, from, to).toList().toBlocking().single()
        // Two-day pages split five days into three: [from, from+2d], [from+2d, from+4d] and
        // [from+4d, to].
        assertEquals(3, pages.size)
        // Page i may hold only times inside its window; the last window is cut at `to`.
        pages.forEachIndexed { i, page -> assertTrue(page.all { it.time!! >= from + i * 2 * 86400 && it.time!! <= minOf(to, from + (i + 1) * 2 * 86400) }) }
        val whole = ModelImpl.getInstance().getMessages(101, from, to).toBlocking().single()
        // Neighbouring pages can share a boundary message, so after `distinct` their times must
        // equal one unpaged fetch, order included.
        assertEquals(whole.map { it.time }, pages.flatten().map { it.time }.distinct())
    }

    @Test
    fun theScannerReportsExecutedCommandsOnceAndDropsOthersAtItsTimeLimitThenStops() {
        openMap()
        val reports = mutableListOf<Command>()
        // Collects every command the scanner reports.
        CmdScanner.getInstance().startScanning { reports += it }
        // The command is sent through the model and blocked on until its result returns.
        val executed = ModelImpl.getInstance().sendCommand(101, "Truck 101", CommandTemplate("getgps", "tcp")).toBlocking().single()
        // the van's command is never executed and reaches the 300 s limit within the second scan
        val pending = Command(2, 102, "Unblock engine", "setdigout 0", "tcp").apply { timeSend = System.currentTimeMillis() / 1000 - 300 + 7 }
        // The van's command was sent 293 s ago by its `timeSend`, so it passes the 300 s limit
        // while the scanner runs.
        CmdScanner.getInstance().addToMonitoring(executed)
        CmdScanner.getInstance().addToMonitoring(pending)

        // The scanner's private timer subscription is read by reflection; the wait ends when it is
        // unsubscribed.
        val timer = CmdScanner::class.java.getDeclaredField("timer").apply { isAccessible = true }
        waitUntil(30000) { (timer.get(CmdScanner.getInstance()) as Subscription).isUnsubscribed }
        // Only the executed command is reported, and once; the command past its limit is dropped
        // without a report.
        assertEquals(listOf(executed.id), reports.map { it.id })
    }
}
