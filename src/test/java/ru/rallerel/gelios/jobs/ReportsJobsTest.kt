/*
 * Drives the report screens end to end: picking units, groups and geofences, choosing a template,
 * asking for a report, and checking the file the download writes and how the app offers to open
 * it. download takes the DownloadService intent the screen started, runs it, waits for the dialog
 * offering the file, checks the single completion notification and returns the only file under
 * gelios_reports, so each test makes exactly one report. openTheReport then confirms that dialog
 * and passes the started activity to a check. The first test also drives PinchZoomRecyclerView's
 * pinch zoom and scrolling directly, with a list of empty pages.
 */
package ru.rallerel.gelios.jobs

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Canvas
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.rallerel.gelios.DownloadService
import ru.rallerel.gelios.R
import ru.rallerel.gelios.pdfviewer.PdfViewerActivity
import ru.rallerel.gelios.pdfviewer.PinchZoomRecyclerView
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.activity.SelectGroupActivity
import ru.rallerel.gelios.ui.fragment.AnalyticReportFragment
import ru.rallerel.gelios.ui.fragment.MapFragment
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view.UnitInfoFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.reports.view.UnitReportsTabFragment
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class ReportsJobsTest : AnalyticsTestSupport() {

    @Test
    fun unitReportFromTheAnalyticsTabOpensInThePdfViewer() {
        openMain()
        val page = analyticPage(0, AnalyticReportFragment::class.java).requireView()
        // The picker this button opens must be SelectSingleUnitsActivity, as the pick below
        // asserts.
        page.findViewById<View>(R.id.object_selected_button).performClick()
        page.findViewById<View>(R.id.report_object_button).performClick()
        pick(main, SelectSingleUnitsActivity::class.java) {
            // The unit rows sit under their group, so the group row is tapped before the unit row.
            tapRow(it.findViewById(R.id.expanded_list_unit), "Trucks")
            tapRow(it.findViewById(R.id.expanded_list_unit), "Truck 101")
        }
        waitUntil { page.findViewById<TextView>(R.id.report_object_button).text == "Truck 101" }
        chooseTemplate(page.findViewById(R.id.report_template_spinner), "Trips")
        page.findViewById<View>(R.id.execute_button).performClick()

        // ISO-8859-1 maps each byte to one character, so the binary PDF reads without decoding
        // errors and its plain ASCII markers can still be searched.
        val text = download().readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && text.contains("Unit: Truck 101") && text.contains("(Trips)"))
        // PdfRenderer itself can't run under Robolectric (no pdfium, and the JDK's FileDescriptor
        // lacks the owner ids ParcelFileDescriptor.detachFd needs), so the viewer is only asked for.
        openTheReport { assertEquals(PdfViewerActivity::class.java.name, it.component?.className) }

        // The viewer's page list, zoomed in by two fingers and scrolled to its end, shows the end of the last page.
        val pages = PinchZoomRecyclerView(main).apply {
            layoutManager = LinearLayoutManager(main)
            // Five pages of 400 by 600 make 3000 pixels of content in an 800 pixel tall view, so
            // the list can scroll.
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 5
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(main).apply { layoutParams = RecyclerView.LayoutParams(400, 600) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        // Measures the list at exactly 400 by 800 and lays it out; it runs again after the scroll
        // so the child positions follow the new position.
        val layOut = { pages.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY)); pages.layout(0, 0, 400, 800) }
        layOut()
        // Builds a touch event with one finger per x value, ids counting up from 0, all at y 400.
        val touch = { action: Int, xs: List<Float> ->
            MotionEvent.obtain(0, 0, action, xs.size, Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
                Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 400f; pressure = 1f; size = 1f } }, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        }
        pages.onTouchEvent(touch(MotionEvent.ACTION_DOWN, listOf(150f)))
        // The second finger's index, 1, goes into the action's pointer index bits, so the list
        // sees a second finger go down at x 250.
        pages.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), listOf(150f, 250f)))
        // Thirty moves spread the fingers around x 200. At d 100 they stand at 150 and 250, where
        // they went down, and at d 390 they stand at 5 and 395, so the gap grows from 100 to 390
        // pixels.
        for (d in 100..390 step 10) pages.onTouchEvent(touch(MotionEvent.ACTION_MOVE, listOf(200f - d / 2, 200f + d / 2)))
        pages.scrollToPosition(4)
        layOut()
        val moves = mutableListOf<Float>()
        val scales = mutableListOf<Float>()
        // The Canvas records each vertical translation and scale the list applies while it draws.
        pages.draw(object : Canvas() {
            override fun translate(dx: Float, dy: Float) = super.translate(dx, dy).also { moves += dy }
            override fun scale(sx: Float, sy: Float) = super.scale(sx, sy).also { scales += sy }
        })
        val lastPage = pages.getChildAt(pages.childCount - 1)
        assertTrue(scales.first() > 1.5f)
        // The last page's bottom, scaled and shifted as drawn, must land on the view's bottom edge
        // at 800 within one pixel; for a scale of 2 and a bottom of 800, the shift would have to
        // be minus 800.
        assertEquals(800f, lastPage.bottom * scales.first() + moves.first(), 1f)
    }

    @Test
    fun groupReportOnGeofenceGroupsComesAsAWorkbook() {
        openMain()
        val page = analyticPage(0, AnalyticReportFragment::class.java).requireView()
        page.findViewById<View>(R.id.report_fast_week_button).performClick()
        page.findViewById<View>(R.id.report_object_button).performClick()
        // A single tap on a group row returns that group to the report screen.
        pick(main, SelectGroupActivity::class.java) { tapRow(it.findViewById(R.id.list_unit), "Trucks") }
        waitUntil { page.findViewById<TextView>(R.id.report_object_button).text == "Trucks" }
        chooseTemplate(page.findViewById(R.id.report_template_spinner), "Geofence visits")
        // A geofence report without geofences can't be asked for.
        assertFalse(page.findViewById<View>(R.id.execute_button).isEnabled)
        page.findViewById<View>(R.id.zone_group_selected_button).performClick()
        page.findViewById<View>(R.id.selected_zones_view).performClick()
        // The group row is tapped and back confirms the choice, as the picker test below shows for
        // geofences.
        pick(main, SelectZonesActivity::class.java) {
            tapRow(it.findViewById(R.id.expanded_list_unit), "Company sites")
            it.onBackPressedDispatcher.onBackPressed()
        }
        waitUntil { page.findViewById<TextView>(R.id.selected_zones_view).text == "Company sites" }
        page.findViewById<View>(R.id.button_report_type_xls).performClick()
        page.findViewById<View>(R.id.execute_button).performClick()

        // The group's geofences are reported, and only they.
        val file = download()
        // An xlsx file is a zip archive, so joining the text of every entry lets the test search
        // the workbook's strings without parsing it.
        val sheet = ZipFile(file).use { zip -> zip.entries().toList().joinToString { zip.getInputStream(it).reader().readText() } }
        assertTrue(file.name.endsWith(".xlsx") && sheet.contains("Group: Trucks"))
        // Depot and Warehouse are the geofences of the picked group, Company sites; Fuel station
        // must not appear.
        assertTrue(sheet.contains("Depot") && sheet.contains("Warehouse") && !sheet.contains("Fuel station"))
        // Both the notification and the app's offer open the file itself.
        val opensTheFile = { it: Intent ->
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("content://ru.rallerel.gelios.fileprovider/files/gelios_reports/${file.name}", it.dataString)
            assertTrue(it.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            assertEquals(file.path, it.getStringExtra(MainActivity.EXTRA_DOWNLOADED_REPORT_URI))
        }
        // The shadow of the single notification's PendingIntent keeps the intent it would send.
        opensTheFile(shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent)
        openTheReport(opensTheFile)
    }

    @Test
    fun unitSheetReportOfAFreeUnitKeepsToADay() {
        openMain()
        val map = fragments(main.supportFragmentManager).filterIsInstance<MapFragment>().single()
        // Unit 103 is fetched through the model's observable and blocked on for its first value,
        // then handed to the map as a tapped marker so the unit sheet opens.
        map.onMarkerClicked(ModelImpl.getInstance().getUnit(103).toBlocking().first())
        var tab: UnitReportsTabFragment? = null
        // Each pass pages the sheet's ViewPager2 to its second to last page, since the pager may
        // appear or fill only after a few passes; the wait stops once a UnitReportsTabFragment has
        // a view.
        waitUntil {
            fragments(main.supportFragmentManager).filterIsInstance<UnitInfoFragment>().firstOrNull()?.view
                ?.findViewById<ViewPager2>(R.id.vpContent)?.let { it.currentItem = it.adapter!!.itemCount - 2 }
            tab = fragments(main.supportFragmentManager).filterIsInstance<UnitReportsTabFragment>().firstOrNull { it.view != null }
            tab != null
        }
        val view = tab!!.requireView()
        chooseTemplate(view.findViewById(R.id.spinnerTemplate), "Summary")
        // The button reads the period from the screen's state, which a chosen tab reaches a moment later.
        val from = view.findViewById<TextView>(R.id.tvTimeFrom)
        var shown = from.text.toString()
        // Tab 2 sets a period the app refuses for this unit, showing the free_object_time_error
        // toast.
        view.findViewById<TabLayout>(R.id.tabLayoutDate).getTabAt(2)!!.select()
        waitUntil { from.text.toString() != shown }
        view.findViewById<View>(R.id.btnLoadReport).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.free_object_time_error) }
        // No DownloadService start was asked for. startedDownloads also empties the queue of
        // started services, so download later sees only the second request.
        assertTrue(startedDownloads().isEmpty())

        shown = from.text.toString()
        // Tab 0 sets a period the app accepts for this unit.
        view.findViewById<TabLayout>(R.id.tabLayoutDate).getTabAt(0)!!.select()
        waitUntil { from.text.toString() != shown }
        view.findViewById<View>(R.id.btnLoadReport).performClick()
        val text = download().readText(Charsets.ISO_8859_1)
        assertTrue(text.contains("(Summary)") && text.contains("Unit: Car 103"))
    }

    @Test
    fun pickersReturnTheirChoiceAsTheirExtrasSay() {
        openMain()
        // One unit: a tap returns it at once; backing out returns nothing.
        var units = launch(SelectSingleUnitsActivity::class.java, Intent(app, SelectSingleUnitsActivity::class.java))
        tapRow(units.findViewById(R.id.expanded_list_unit), "Cars")
        tapRow(units.findViewById(R.id.expanded_list_unit), "Car 103")
        assertResult(units, Activity.RESULT_OK, 103)
        units = launch(SelectSingleUnitsActivity::class.java, Intent(app, SelectSingleUnitsActivity::class.java))
        units.onBackPressedDispatcher.onBackPressed()
        // Backing out without a tap gives RESULT_CANCELED; the returned ids are not checked here.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(units).resultCode)

        // Several units: the search narrows the list, taps add to those given, back returns them all.
        units = launch(SelectSingleUnitsActivity::class.java, Intent(app, SelectSingleUnitsActivity::class.java)
            .putExtra("mlt", true).putExtra("ids", longArrayOf(101)))
        // The extra mlt turns on choosing several units, and ids picks unit 101 in advance; the
        // search text is van.
        units.findViewById<EditText>(R.id.input_units).setText("van")
        tapRow(units.findViewById(R.id.expanded_list_unit), "Trucks")
        waitUntil { texts(units.findViewById(R.id.expanded_list_unit)).let { "Van 102" in it && "Truck 101" !in it } }
        tapRow(units.findViewById(R.id.expanded_list_unit), "Van 102")
        units.onBackPressedDispatcher.onBackPressed()
        // Unit 101 stays chosen even though the search hides it, and comes back with the tapped
        // 102.
        assertResult(units, Activity.RESULT_OK, 101, 102)

        // Geofences: taps pick several, the search goes by group, back returns them; closing returns nothing.
        var zones = launch(SelectZonesActivity::class.java, Intent(app, SelectZonesActivity::class.java))
        // The search text sites keeps the group Company sites and hides Service.
        zones.findViewById<EditText>(R.id.input_units).setText("sites")
        waitUntil { texts(zones.findViewById(R.id.expanded_list_unit)).let { "Company sites" in it && "Service" !in it } }
        tapRow(zones.findViewById(R.id.expanded_list_unit), "Company sites")
        tapRow(zones.findViewById(R.id.expanded_list_unit), "Depot")
        tapRow(zones.findViewById(R.id.expanded_list_unit), "Warehouse")
        zones.onBackPressedDispatcher.onBackPressed()
        // Depot and Warehouse come back as 301 and 302.
        assertResult(zones, Activity.RESULT_OK, 301, 302)
        zones = launch(SelectZonesActivity::class.java, Intent(app, SelectZonesActivity::class.java))
        // Closing through the home button, with nothing tapped, gives RESULT_CANCELED.
        shadowOf(zones).clickMenuItem(android.R.id.home)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(zones).resultCode)

        // Unit groups: the search applies, a tap returns the group.
        val groups = launch(SelectGroupActivity::class.java, Intent(app, SelectGroupActivity::class.java))
        groups.findViewById<EditText>(R.id.input_units).setText("car")
        waitUntil { texts(groups.findViewById(R.id.list_unit)).let { "Cars" in it && "Trucks" !in it } }
        tapRow(groups.findViewById(R.id.list_unit), "Cars")
        // One tap on Cars returns group 12 at once.
        assertResult(groups, Activity.RESULT_OK, 12)
        // Several groups: those checked stay checked while the search changes; confirm returns them all.
        val several = launch(SelectGroupActivity::class.java, Intent(app, SelectGroupActivity::class.java).putExtra(SelectGroupActivity.MULTISELECT, true))
        several.findViewById<EditText>(R.id.input_units).setText("car")
        waitUntil { texts(several.findViewById(R.id.list_unit)).let { "Cars" in it && "Trucks" !in it } }
        tapRow(several.findViewById(R.id.list_unit), "Cars")
        several.findViewById<EditText>(R.id.input_units).setText("truck")
        waitUntil { texts(several.findViewById(R.id.list_unit)).let { "Trucks" in it && "Cars" !in it } }
        tapRow(several.findViewById(R.id.list_unit), "Trucks")
        shadowOf(several).clickMenuItem(R.id.action_confirm)
        // Trucks is 11 and Cars is 12; assertResult sorts the ids, so the order of the taps does
        // not matter.
        assertResult(several, Activity.RESULT_OK, 11, 12)
    }

    /**
     * Waits for the picker to finish, then checks its result code and the long array under
     * Intent.EXTRA_RETURN_RESULT. The array is sorted before comparing, so ids must be given in
     * ascending order, and a missing array throws.
     */
    private fun assertResult(picker: Activity, code: Int, vararg ids: Long) {
        waitUntil { picker.isFinishing }
        assertEquals(code, shadowOf(picker).resultCode)
        assertArrayEquals(ids, shadowOf(picker).resultIntent.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT)!!.sortedArray())
    }

    /**
     * Waits until the spinner has an adapter and a shown selection, picks the first item whose
     * text equals name (throwing if none does), and waits until the spinner reports that position
     * with a view for it.
     */
    private fun chooseTemplate(spinner: Spinner, name: String) {
        waitUntil { spinner.adapter != null && spinner.selectedView != null }
        // The two-argument form is the one Robolectric leaves to the platform, which reports the pick after layout.
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == name }
        spinner.setSelection(position, false)
        waitUntil { spinner.selectedItemPosition == position && spinner.selectedView != null }
    }

    /**
     * Each nextStartedService call takes an intent off the shadow's queue until none is left, so
     * intents for other services are dropped and a download intent is returned only once.
     */
    private fun startedDownloads(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == DownloadService::class.java.name }.toList()

    /** Runs the download the screen asked for; returns the report file once the app offers to open it. */
    private fun download(): File {
        var intent: Intent? = null
        waitUntil { intent = startedDownloads().firstOrNull(); intent != null }
        // The service's start command does the download with the extras the screen put on the
        // intent.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        // The offer to open the file is a dialog, and writing a report may take up to 30 seconds
        // of waiting.
        waitUntil(30000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // single fails unless exactly one notification has been posted, so a test can make only
        // one report this way.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("report_status_channel", done.channelId)
        assertEquals(app.getString(R.string.report_downloaded), done.extras.getString("android.text"))
        // The reports folder must hold exactly one file, the one just written.
        return File(app.filesDir, "gelios_reports").listFiles()!!.single()
    }

    /** Answers yes to the app's offer to open the report and checks what it started. */
    private fun openTheReport(check: (Intent) -> Unit) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        check(shadowOf(main).nextStartedActivity)
    }
}
