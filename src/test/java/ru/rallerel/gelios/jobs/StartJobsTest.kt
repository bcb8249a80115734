/*
 * Drives the app's start-up jobs against the tracking server held in `server`: sign-in, the splash
 * screen's routing, its answer to rejected credentials and to an unreachable server, and the main
 * screen's tabs, drawers and back handling. Each test works through real activities under
 * Robolectric and reads results from MainPrefs, the Room cache and the server's JSON data. That
 * data is one shared JsonObject, so reads and changes of it go through `synchronized(server)`. A
 * test that changes a user field puts the old value back before it ends. A test that stops the
 * server starts a new one on the same port.
 */
package ru.rallerel.gelios.jobs

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.activity.LoginActivity
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.activity.SplashScreenActivity
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent
import ru.rallerel.gelios.ui.fragment.TabAnalyticFragment
import ru.rallerel.gelios.ui.fragment.TabMapFragment
import ru.rallerel.gelios.ui.newscreens.account.view.AccountFragment
import ru.rallerel.gelios.ui.newscreens.geofences.main.view.GeofencesMainFragment
import ru.rallerel.gelios.ui.newscreens.monitoring.view.MonitoringFragment
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore
import stubs.server.TrackingServer
import java.net.ServerSocket
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class StartJobsTest : AppTestSupport() {

    /**
     * Submits the demo user's credentials on the login screen and returns the MainActivity that
     * follows, so the steps after it start signed in.
     */
    private fun signIn() = follow(submitLogin("demo", "demo123"), MainActivity::class.java)

    /**
     * The monitor is reentrant, so callers already inside `synchronized(server)` can call this
     * too; `first` throws if no user has login demo.
     */
    private fun demo(): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("users").map { it.asJsonObject }.first { it["login"].asString == "demo" }
    }

    private fun snackbarText(activity: Activity): String {
        var text: TextView? = null
        // The snackbar appears asynchronously, so the lookup of its text view by the Material
        // library's id is repeated until it finds one.
        waitUntil { text = activity.findViewById(com.google.android.material.R.id.snackbar_text); text != null }
        return text!!.text.toString()
    }

    private fun latestDialog(): AlertDialog {
        // An older dismissed dialog, or a showing dialog of another type, does not satisfy the
        // wait.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun logInRegistersThePushIdSyncsTheCacheAndOpensTheMainScreen() {
        signIn()
        assertEquals("demo", MainPrefs.login)
        assertTrue(MainPrefs.showPushNotify)
        val token = MainPrefs.firebaseInstallationIdToken
        // The push id saved in MainPrefs must appear among the tokens the server stored for demo,
        // which shows the registration reached the server.
        assertTrue(synchronized(server) { demo().getAsJsonArray("tokens").any { it.asJsonObject["token"].asString == token } })
        val store = RoomCacheStore.getInstance()
        runBlocking {
            // Units 101 to 104 and geozone 301 must be in the cache after sign-in; these lookups
            // run inside `runBlocking`.
            assertEquals(4, store.getUnitsByIds(listOf(101L, 102L, 103L, 104L)).size)
            assertEquals("Depot", store.getGeozone(301)?.title)
        }
        // `containsAll` lets other groups be present as long as 31 and 32 both are.
        assertTrue(store.getGroupOfZones("").map { it.id }.containsAll(listOf(31L, 32L)))
        assertNotNull(store.getNotificationSett(301))
    }

    @Test
    fun wrongPasswordAndUnreachableServerShowTheirMessage() {
        // A wrong password and an address nobody answers on must end in this same message.
        val message = app.getString(R.string.network_error_login_pass_dns)
        assertEquals(message, snackbarText(submitLogin("demo", "wrong")))
        // Binding port 0 gets a free port from the OS, and closing the socket leaves nothing
        // listening on it, so the login is pointed at an address that refuses connections.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(message, snackbarText(submitLogin("demo", "demo123", "127.0.0.1:$closedPort")))
    }

    @Test
    fun startOpensLoginWithoutASignInAndTheMainScreenWithOne() {
        // Signs out and clears the queue of started activities, so `follow` judges only what the
        // splash starts and not an activity from an earlier step.
        LoginManagerImpl.getInstance().logOut()
        shadowOf(app).clearNextStartedActivities()
        val splash = launch(SplashScreenActivity::class.java)
        // 1500 ms of main-looper time lets the splash reach its routing.
        idleFor(1500)
        follow(splash, LoginActivity::class.java)

        // With a stored sign-in, the same splash must go to MainActivity instead.
        signIn()
        follow(launch(SplashScreenActivity::class.java), MainActivity::class.java)
    }

    @Test
    fun startRejectedWithCode2Or36LeadsBackToLogin() {
        // Each pair makes the server reject the stored credentials, first by a changed password,
        // then by a blocked account.
        for ((key, value) in listOf("pass" to "changed", "blocked" to "true")) {
            signIn()
            // The old value is kept, or null when the field is absent, so the data can be restored
            // for the next pass and the next test.
            val saved = demo()[key]
            synchronized(server) { demo().addProperty(key, value) }
            val splash = launch(SplashScreenActivity::class.java)
            // The splash finishes only after the server's answer, so the looper is advanced in
            // 1500 ms steps until it does.
            waitUntil { idleFor(1500); splash.isFinishing }
            follow(splash, LoginActivity::class.java)
            // Clears the started activities so the next pass's `follow` does not find this
            // LoginActivity.
            shadowOf(app).clearNextStartedActivities()
            assertFalse(LoginManagerImpl.getInstance().isAuthorised())
            // The field is removed if it was absent before, otherwise the old value is put back.
            synchronized(server) { if (saved == null) demo().remove(key) else demo().add(key, saved) }
        }
    }

    @Test
    fun unreachableServerAtStartOffersRetryOrSignOut() {
        signIn()
        // The port is kept so a new server can be started on it and the app's stored address still
        // reaches it.
        val port = serverAddress.substringAfter(':').toInt()
        server.stop()
        val splash = launch(SplashScreenActivity::class.java)
        // With the server stopped, the splash shows a dialog instead of routing.
        val dialog = latestDialog()
        // A new server loaded from the same data file listens on the old port before the positive
        // button is pressed.
        server = TrackingServer(Path.of("stubs/server/data.json")).also { it.start(port) }
        // With the server back, pressing the positive button must lead on to MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        follow(splash, MainActivity::class.java)

        server.stop()
        val again = launch(SplashScreenActivity::class.java)
        // The negative button must lead to LoginActivity and leave the saved password empty.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        follow(again, LoginActivity::class.java)
        assertEquals("", MainPrefs.password)
    }

    @Test
    fun mainScreenTabsDrawersBackAndUpdateCheck() {
        val main = signIn()
        // The condition is already true, so this only gives pending main-thread work its turn
        // before the check.
        waitUntil { true }
        // The update check answers no update here: nothing is started.
        assertNull(shadowOf(main).peekNextStartedActivity())

        val pager = main.findViewById<NonSwipeableViewPager>(R.id.container)
        // The TabLayout is found as the pager's sibling; `single` throws if there is none or more
        // than one.
        val tabs = (pager.parent as ViewGroup).children.filterIsInstance<TabLayout>().single()
        val pages = listOf(MonitoringFragment::class, TabMapFragment::class, TabAnalyticFragment::class,
            GeofencesMainFragment::class, AccountFragment::class)
        // Tabs are visited from last to first, so every select moves the pager away from the page
        // it is on.
        for (i in pages.indices.reversed()) {
            tabs.getTabAt(i)!!.select()
            waitUntil { true }
            assertEquals(i, pager.currentItem)
            // The page is found by its class among the activity's fragments, and it must be both
            // resumed and shown.
            val page = main.supportFragmentManager.fragments.first { pages[i].isInstance(it) }
            assertTrue(page.isResumed && page.requireView().isShown)
        }

        // Robolectric's window has no surface, so no frame draws; the drawers' slide runs in computeScroll.
        val drawers = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Each drawer is paired with the position that CloseDrawerPanelEvent uses for it: left 0,
        // right 1.
        for ((gravity, position) in listOf(Gravity.LEFT to 0, Gravity.RIGHT to 1)) {
            main.openDrawer(gravity)
            // Each 16 ms step advances the looper about one frame, and `computeScroll` is called
            // by hand to move the slide.
            waitUntil { idleFor(16); drawers.computeScroll(); drawers.isDrawerOpen(gravity) }
            EventBus.getDefault().post(CloseDrawerPanelEvent(position))
            // `isDrawerVisible` goes false only once the drawer is fully off screen, not while it
            // is still sliding shut.
            waitUntil { idleFor(16); drawers.computeScroll(); !drawers.isDrawerVisible(gravity) }
        }

        // The first back press only shows the repeat-to-close toast; the second finishes the
        // activity.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(app.getString(R.string.repeat_for_close_app), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
