/*
 * Checks how the app handles push messages once signed in. Data and notification messages become
 * notifications that open MainActivity, new push ids are saved and sent to the server, and
 * messages are dropped with push off or after sign-out. Each test signs in through the login
 * screen, then feeds messages through deliver, which finds the messaging service in the manifest
 * and runs one start command on it. Results are read from the shadow NotificationManager, the
 * saved preferences and the tokens the server holds for the demo user.
 */
package ru.rallerel.gelios.jobs

import android.app.NotificationManager
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.newscreens.account.view.AccountFragment

@RunWith(RobolectricTestRunner::class)
class PushJobsTest : AppTestSupport() {

    /**
     * Read again on every access, so it lists every notification posted so far in the test.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun signIn() = follow(submitLogin("demo", "demo123"), MainActivity::class.java)

    /**
     * Takes the server's lock while reading its data and returns every token string stored for the
     * user whose login is demo; first throws if there is no such user.
     */
    private fun tokens() = synchronized(server) {
        server.data().getAsJsonArray("users").map { it.asJsonObject }.first { it["login"].asString == "demo" }
            .getAsJsonArray("tokens").map { it.asJsonObject["token"].asString }
    }

    /** Hands the event to the service the manifest names for MESSAGING_EVENT, as the platform does. */
    private fun deliver(vararg extras: Pair<String, String>) {
        // setPackage limits the lookup to this app, so resolveService finds its own handler for
        // the action; the !! below throws if the manifest declares none.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(app.packageManager.resolveService(intent, 0)!!.serviceInfo.name) as Class<Service>
        // The wait below needs the service to stop itself once the message is handled, including
        // when it drops the message.
        val service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get()
        waitUntil { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun dataAndNotificationMessagesBecomeNotificationsOpeningTheMainScreen() {
        signIn()
        deliver("from" to "server", "message" to "Truck 101 left Depot")
        deliver("gcm.notification.title" to "Depot", "gcm.notification.body" to "Van 102 arrived")
        assertEquals(2, notifications.size)
        for (notification in notifications) {
            assertEquals("push_notifications", notification.channelId)
            assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        }
        val texts = notifications.map { shadowOf(it).contentTitle.toString() to shadowOf(it).bigText.toString() }
        // Compared as sets because the order of posting is not checked; the data message, which
        // carries no title, gets the app name as its title.
        assertEquals(setOf(app.getString(R.string.app_name) to "Truck 101 left Depot", "Depot" to "Van 102 arrived"), texts.toSet())
        // each one still opens the app after another was tapped
        notifications.forEach { it.contentIntent.send() }
    }

    @Test
    fun pushIdIsStoredAndSentWithAddToken() {
        signIn()
        deliver("message_type" to "registered", "token" to "registered-id")
        assertEquals("registered-id", MainPrefs.firebaseInstallationIdToken)
        assertTrue("registered-id" in tokens())
        deliver("message_type" to "new_token", "token" to "new-id")
        assertEquals("new-id", MainPrefs.firebaseInstallationIdToken)
        assertTrue("new-id" in tokens())
    }

    @Test
    fun messagesAreDroppedWithPushOffOrSignedOut_andSignOutDeletesThePushId() {
        val main = signIn()
        // Kept so the test can check later that signing out removes this id from the server.
        val token = MainPrefs.firebaseInstallationIdToken
        val account = main.supportFragmentManager.fragments.first { it is AccountFragment }.requireView()
        val push = account.findViewById<SwitchCompat>(R.id.switchPushNotifications)
        // The switch is clicked only once it shows the current setting and accepts input.
        waitUntil { push.isChecked && push.isEnabled }
        push.performClick()
        waitUntil { !MainPrefs.showPushNotify }
        deliver("message" to "Truck 101 left Depot")
        assertTrue(notifications.isEmpty())

        push.performClick()
        waitUntil { MainPrefs.showPushNotify && account.findViewById<View>(R.id.btnLogout).isEnabled }
        account.findViewById<View>(R.id.btnLogout).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { token !in tokens() && MainPrefs.firebaseInstallationIdToken == "" }
        deliver("message" to "Truck 101 left Depot")
        assertTrue(notifications.isEmpty())
    }
}
