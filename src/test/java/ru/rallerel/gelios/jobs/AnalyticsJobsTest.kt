/*
 * Drives the analytics tab's pages as a user would and checks each resulting screen against the
 * server's own answer for the same request. Every UI test first calls openMain, which sets `main`;
 * analyticPage, pickUnit and follow all use it. The page flow is the same each time: choose a
 * period, optionally a unit and fields, press execute, then follow the activity that `main`
 * started. The `ask` helper repeats the request over HTTPS with the period that screen's intent
 * carries, so both sides cover the same interval. The last test calls GetGraphDataFunc and
 * OrderedChartDataSet directly, without signing in.
 */
package ru.rallerel.gelios.jobs

import android.app.DatePickerDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.activity.DrivingQualityViewActivity
import ru.rallerel.gelios.ui.activity.GraphViewActivity
import ru.rallerel.gelios.ui.activity.NotificationsListActivity
import ru.rallerel.gelios.ui.custom_view.OrderedChartDataSet
import ru.rallerel.gelios.ui.fragment.AnalyticDrivingQualityFragment
import ru.rallerel.gelios.ui.fragment.AnalyticGraphParamsFragment
import ru.rallerel.gelios.ui.fragment.AnalyticNotificationsFragment
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity
import ru.rallerel.gelios_core.mvp.model.GetGraphDataFunc
import java.net.URL
import java.net.URLEncoder
import java.util.Calendar

/**
 * Under Robolectric the main looper only moves when a helper idles it, so each step that posts
 * work is followed by a waitUntil or an idle call.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest : AnalyticsTestSupport() {

    @Test
    fun notificationLogListsTheWeeksEventsAndShowsOneOnAMap() {
        // Must come first: it signs in and stores `main`, which every later helper reads.
        openMain()
        // Index 1 of the analytics pager; analyticPage returns only once the fragment has a view,
        // so requireView cannot throw here.
        val page = analyticPage(1, AnalyticNotificationsFragment::class.java).requireView()
        page.findViewById<View>(R.id.report_fast_week_button).performClick()
        page.findViewById<View>(R.id.execute_button).performClick()
        // follow fails unless the next started activity is exactly NotificationsListActivity.
        val log = follow(main, NotificationsListActivity::class.java)
        val rows = log.findViewById<RecyclerView>(R.id.list_unit)
        // The list fills asynchronously, so counting before the first rows arrive would compare
        // against zero.
        waitUntil { rows.adapter!!.itemCount > 0 }
        // Uses the log screen's own timeFrom/timeTo, so the server is asked about the identical
        // week the list shows.
        val events = ask("get_stats_notifications", """{"from":${log.timeFrom},"to":${log.timeTo}}""").asJsonArray.map { it.asJsonObject }
        assertEquals(events.size, rows.adapter!!.itemCount)
        assertEquals(setOf(101L, 102L), events.map { it["id_unit"].asLong }.toSet())

        val first = events.first()
        // Taps the first row whose texts contain this message; if two events shared a message, the
        // first such row would be tapped.
        tapRow(rows, first["message"].asString)
        var sheet: View? = null
        // The assignment sits inside the lambda so the view found on the last poll is kept; the
        // "sf" fragment is added only after the tap is handled.
        waitUntil { sheet = log.supportFragmentManager.findFragmentByTag("sf")?.view; sheet != null }
        // The expected title depends on which unit the first event belongs to, since either 101 or
        // 102 may come first.
        assertEquals(if (first["id_unit"].asLong == 101L) "Truck 101" else "Van 102", sheet!!.findViewById<TextView>(R.id.title_name).text)
        assertEquals(first["message"].asString, sheet!!.findViewById<TextView>(R.id.message_text).text.toString())
        // fragments() walks child managers too, so a map nested inside another fragment still
        // counts.
        assertTrue(fragments(log.supportFragmentManager).any { it is MapViewFragment })
    }

    @Test
    fun drivingQualityChartsTheServersFigures() {
        openMain()
        val page = analyticPage(2, AnalyticDrivingQualityFragment::class.java).requireView()
        page.findViewById<View>(R.id.report_fast_week_button).performClick()
        // pickUnit opens the "Trucks" group before tapping the name, so the unit is expected under
        // that group.
        pickUnit(page, "Van 102")
        // This 45 is asserted to be stored in MainPrefs and to appear in the over-speed legend
        // text.
        page.findViewById<EditText>(R.id.max_speed_ev).setText("45")
        page.findViewById<View>(R.id.execute_button).performClick()
        val screen = follow(main, DrivingQualityViewActivity::class.java)
        assertEquals(45, MainPrefs.drivingQualitySpeed)
        assertEquals("Van 102", screen.supportActionBar!!.title)
        val chart = screen.findViewById<BarChart>(R.id.graph)
        waitUntil { chart.data != null }

        // max_speed goes as the string "45", and a missing from/to extra would be sent as 0.
        val answer = ask("get_driving_quality", screen.intent.let {
            """{"id_unit":102,"from":${it.getLongExtra("from", 0)},"to":${it.getLongExtra("to", 0)},"max_speed":"45"}"""
        }).asJsonObject["data"].asJsonObject
        // Bar order: the first three bars are counts of the event arrays, and the last two are the
        // server's strings taken as they are.
        val figures = listOf("speed", "crit", "acc").map { answer[it].asJsonArray.size().toString() } +
            listOf("nightPercent", "citySpeed").map { answer[it].asString }
        // barLabels reads the axis formatter's label for each bar index, which is the text drawn
        // under that bar.
        assertEquals(figures, barLabels(chart))
        assertEquals(listOf(app.getString(R.string.over_speed, 45), app.getString(R.string.dangerous_driving),
            app.getString(R.string.harsh_driving), app.getString(R.string.night_driving), app.getString(R.string.city_driving)),
            texts(screen.findViewById(R.id.chart_legend_container_line1)))
        // idleFor(100) lets layout run; a zero width would mean a legend item was never measured.
        screen.findViewById<ViewGroup>(R.id.chart_legend_container_line1).run { idleFor(100); assertTrue((0 until childCount).all { getChildAt(it).width > 0 }) }
        val mark = listOf(R.string.mark_driving_unknown, R.string.mark_driving_good, R.string.mark_driving_normal, R.string.mark_driving_bad)
        // qualityDrivers indexes `mark`, so a value of 2 selects mark_driving_normal, and anything
        // outside 0..3 would throw.
        assertEquals(app.getString(mark[answer["qualityDrivers"].asInt]), screen.findViewById<TextView>(R.id.quality_mark_text).text)
    }

    @Test
    fun graphsDrawOneLinePerChosenFieldOverAWeekOfPages() {
        openMain()
        val page = analyticPage(3, AnalyticGraphParamsFragment::class.java).requireView()
        page.findViewById<View>(R.id.report_fast_week_button).performClick()
        pickUnit(page, "Truck 101")
        val params = page.findViewById<ViewGroup>(R.id.graph_params_container)
        // The parameter checkboxes appear only after the chosen unit's fields have loaded.
        waitUntil { params.childCount > 0 }
        for (field in listOf(app.getString(R.string.speed), "Fuel level"))
            (0 until params.childCount).map { params.getChildAt(it) as CheckBox }.single { it.text == field }.performClick()
        page.findViewById<View>(R.id.execute_button).performClick()
        val screen = follow(main, GraphViewActivity::class.java)
        val chart = screen.findViewById<LineChart>(R.id.graph)
        // Both conditions are required: data can be set while later pages are still loading, and
        // the progress bar hides again when loading ends.
        waitUntil { screen.findViewById<View>(R.id.progress_bar).visibility == View.GONE && chart.data != null }

        // The speed is the messages' own field, the fuel level the unit's sensor 1012.
        val rows = ask("get_graph", screen.intent.let {
            """{"id_unit":101,"from":${it.getLongExtra("from", 0)},"to":${it.getLongExtra("to", 0)},"fields":["speed"],"sensors_ids":["1012"]}"""
        }).asJsonArray.map { it.asJsonObject }
        // The line data set exposes no getters for its label or points, so they are read by
        // reflection; two sets with one label would collapse into one entry.
        val lines = (0 until chart.data.dataSetCount).associate { i ->
            val set = chart.data.getDataSetByIndex(i)
            read<String>(set, "mLabel") to read<List<Entry>>(set, "mValues")
        }
        // The keys carry the prefixes the row objects use: "f-" for message fields and "s-" for
        // sensors.
        val expected = mapOf(app.getString(R.string.speed) to "f-speed", "Fuel level" to "s-1012")
        assertEquals(expected.keys, lines.keys)
        for ((label, key) in expected) {
            val points = lines.getValue(label)
            // The week comes in day pages, each merged in order; a message on a page's edge comes with both pages.
            assertEquals(points.map { it.x }.sorted(), points.map { it.x })
            // Compared as sets, so duplicated edge points and ordering do not matter here; only
            // the values themselves must match.
            assertEquals(rows.map { it[key].asFloat }.toSet(), points.map { it.y }.toSet())
            // Allows up to seven extra points from pages sharing an edge message; for example, 100
            // rows with 103 points passes, while 99 points fails.
            assertTrue(points.size - rows.size in 0..7)
        }
        // Every line needs a legend entry, and the legend holds no others.
        assertEquals(lines.keys, texts(screen.findViewById(R.id.chart_legend_container)).toSet())
    }

    @Test
    fun aPeriodWithoutDataShowsAnEmptyLogAndNoLines() {
        openMain()
        val notifications = analyticPage(1, AnalyticNotificationsFragment::class.java).requireView()
        // Sets both ends of the period to a single day one year back, where no data is expected.
        setPeriodAYearBack(notifications)
        notifications.findViewById<View>(R.id.execute_button).performClick()
        val log = follow(main, NotificationsListActivity::class.java)
        // Waits for the refresh to stop, because an empty list means nothing while the request is
        // still running.
        waitUntil { !log.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh_unit).isRefreshing }
        assertEquals(0, log.findViewById<RecyclerView>(R.id.list_unit).adapter!!.itemCount)
        assertEquals(View.VISIBLE, log.findViewById<View>(R.id.tvEmptyNotifications).visibility)

        val graph = analyticPage(3, AnalyticGraphParamsFragment::class.java).requireView()
        setPeriodAYearBack(graph)
        pickUnit(graph, "Truck 101")
        val params = graph.findViewById<ViewGroup>(R.id.graph_params_container)
        waitUntil { params.childCount > 0 }
        // Any one field is enough, so the first checkbox is used.
        params.getChildAt(0).performClick()
        graph.findViewById<View>(R.id.execute_button).performClick()
        val lines = follow(main, GraphViewActivity::class.java)
        waitUntil { lines.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        // Loading is over by now, so null data means the chart was never filled.
        assertNull(lines.findViewById<LineChart>(R.id.graph).data)
    }

    @Test
    fun chartDataIsBuiltFromTheAnswers() {
        // Graph rows: sensors under "s-", message fields under "f-"; a missing value leaves a gap.
        val rows = JsonParser.parseString("""[{"time":10,"s-1012":50.5,"f-speed":40},{"time":20,"f-speed":0}]""")
        // call returns a stream, and toBlocking().single() blocks for its one value.
        val data = GetGraphDataFunc(listOf("1012"), listOf("speed")).call(rows).toBlocking().single()!!
        assertEquals(listOf(10L, 20L), data.time.toList())
        // The second row has no "s-1012", so index 1 is null; the map is keyed by the bare sensor
        // id.
        assertEquals(listOf(50.5f, null), data.value["1012"]!!.toList())
        // A 0 is kept as a value and is not treated as a gap.
        assertEquals(listOf(40f, 0f), data.value["speed"]!!.toList())
        // A row without its time spoils the whole answer.
        assertNull(GetGraphDataFunc(emptyList(), listOf("speed")).call(JsonParser.parseString("""[{"f-speed":1}]""")).toBlocking().single())

        // The graph's lookup by x: the first entry at or after x, else the last; none when empty.
        val set = OrderedChartDataSet(listOf(Entry(1f, 0f), Entry(3f, 0f), Entry(5f, 0f)), "line")
        // Traced: 0→0 and 1→0 (x=1 is the first at or after), 3→1, 4→2 and 5→2 (x=5), and 9→2
        // because nothing is at or after 9, so the last entry is used.
        assertEquals(listOf(0, 0, 1, 2, 2, 2), listOf(0f, 1f, 3f, 4f, 5f, 9f).map { set.getEntryIndex(it, 0f, DataSet.Rounding.CLOSEST) })
        // An empty set gives -1 rather than throwing.
        assertEquals(-1, OrderedChartDataSet(mutableListOf(), "empty").getEntryIndex(1f, 0f, DataSet.Rounding.CLOSEST))
    }

    private fun pickUnit(page: View, name: String) {
        // This button opens SelectSingleUnitsActivity; pick then hands the picker's result back to
        // `main`.
        page.findViewById<View>(R.id.report_object_button).performClick()
        pick(main, SelectSingleUnitsActivity::class.java) {
            val list = it.findViewById<View>(R.id.expanded_list_unit)
            tapRow(list, "Trucks")
            tapRow(list, name)
        }
        // The button shows the unit name only after the result has been delivered and handled.
        waitUntil { page.findViewById<TextView>(R.id.report_object_button).text == name }
    }

    /** Each bar's label, which the chart's axis shows under it. */
    private fun barLabels(chart: BarChart): List<String> {
        // The axis formatter is read by reflection because the test needs the formatter instance
        // itself.
        val axis = read<ValueFormatter>(chart.xAxis, "mValueFormatter")
        // One bar per data set, so bar i sits at x = i.
        return (0 until chart.data.dataSetCount).map { axis.getFormattedValue(it.toFloat()) }
    }

    private fun setPeriodAYearBack(page: View) {
        // Today's date minus one year, for example 15 March becomes 15 March of the previous year.
        val day = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }
        for (button in listOf(R.id.report_from_date_button, R.id.report_to_date_button)) {
            page.findViewById<View>(button).performClick()
            // The click has just opened this dialog, so it is the latest one.
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            // Idles so the chosen date is applied before the second button opens its own dialog.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The server's own answer, asked for directly, to compare the screens with. */
    private fun ask(svc: String, params: String): JsonElement = JsonParser.parseString(
        URL("https://$serverAddress/sdk/?svc=$svc&login=demo&pass=demo123&lang=en&params=" + URLEncoder.encode(params, "UTF-8")).readText()
    )

    /** A field the chart stand-in keeps but offers no getter for. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(target: Any, name: String): T {
        // Walks up the class chain because the field may be declared in a superclass of the
        // runtime class.
        var type: Class<*>? = target.javaClass
        while (type != null) {
            // The most derived class that declares the name wins.
            type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(target) as T }
            type = type.superclass
        }
        // Throws IllegalStateException when no class in the chain declares the field.
        error("no field $name")
    }
}
