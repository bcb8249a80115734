/*
 * Drives the account tab end to end under Robolectric for two sign-ins whose server data differ.
 * It checks the screen against the server's JSON data, the cache store and the stored preferences.
 * Each test signs in through openAccount, clicks real views, then waits until the expected state
 * appears. Helpers find the latest dialog, a child screen of a given type and the next started
 * activity, and every read or edit of the server data holds the server object's lock.
 */
package ru.rallerel.gelios.jobs

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.TilesOverlay
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.PushMessagingService
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityRegistrationBinding
import ru.rallerel.gelios.databinding.DialogAddBalanceBinding
import ru.rallerel.gelios.databinding.DialogChangePasswordBinding
import ru.rallerel.gelios.databinding.DialogChooseLegalTypeBinding
import ru.rallerel.gelios.databinding.FragmentAccountBinding
import ru.rallerel.gelios.databinding.FragmentEditProfileBinding
import ru.rallerel.gelios.databinding.FragmentLoginBinding
import ru.rallerel.gelios.ui.activity.LoginActivity
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.activity.RegistrationActivity
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.newscreens.account.view.AccountFragment
import ru.rallerel.gelios.ui.newscreens.account.view.AddBalanceDialog
import ru.rallerel.gelios.ui.newscreens.account.view.ChangePasswordDialog
import ru.rallerel.gelios.ui.newscreens.account.view.ChooseLegalTypeDialog
import ru.rallerel.gelios.ui.newscreens.editprofile.view.EditProfileFragment
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTestSupport() {

    /**
     * Each test loops over both pairs; demo is the account allowed to pay, and fleet is the one
     * whose data hides payment.
     */
    private val users = listOf("demo" to "demo123", "fleet" to "fleet456")
    /**
     * Set by openAccount; shown and nextStarted read them, so they need openAccount to have run
     * first.
     */
    private lateinit var main: MainActivity
    private lateinit var account: AccountFragment

    /** The model's sync timer outlives the test's server; stopped so that it can't fail the next sign-in. */
    @After
    fun stopSync() = ModelImpl.getInstance().stopUpdateUnits()

    /** Signs in and opens the Account tab once the user's profile has loaded. */
    private fun openAccount(login: String, password: String): FragmentAccountBinding {
        main = follow(submitLogin(login, password), MainActivity::class.java)
        // Page 4 of the pager is the account tab, so this index must follow the tab order.
        main.findViewById<ViewPager>(R.id.container).currentItem = 4
        waitUntil {
            val fragment = main.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().firstOrNull()
            // The wait ends only once the fragment has a view and shows the login as its user
            // name, that is, once the profile has loaded; == true turns a missing fragment or view
            // into false.
            fragment?.view?.let { account = fragment; FragmentAccountBinding.bind(it).tvUserName.text.toString() == login } == true
        }
        return FragmentAccountBinding.bind(account.requireView())
    }

    /**
     * first throws if no user has that login.
     */
    private fun user(login: String): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("users").map { it.asJsonObject }.first { it["login"].asString == login }
    }

    /**
     * Counts the push tokens stored for the user: 1 after sign-in and 0 after sign-out in the
     * tests below.
     */
    private fun tokens(login: String) = synchronized(server) { user(login).getAsJsonArray("tokens").size() }

    /** The account tab's child screen or dialog of type T, once it has its view. */
    private inline fun <reified T : Fragment> shown(): T {
        var found: T? = null
        // Only a fragment whose view exists counts, so the caller can bind to it at once.
        waitUntil { found = account.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }; found != null }
        return found!!
    }

    private fun latestDialog(): Dialog {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun pickItem(position: Int) = (latestDialog() as AlertDialog).listView.performItemClick(null, position, position.toLong())

    /**
     * The latest dialog must contain numberPicker1 and button1.
     */
    private fun pickNumber(value: Int) = latestDialog().run {
        findViewById<NumberPicker>(R.id.numberPicker1).value = value
        findViewById<View>(R.id.button1).performClick()
    }

    /**
     * Reads the cache, not the server, and gives null when the unit is not cached.
     */
    private fun unitName(id: Long) = runBlocking { RoomCacheStore.getInstance().getUnit(id) }?.name

    /**
     * Searches the units of all users; first throws if the id is missing.
     */
    private fun renameOnServer(id: Long, name: String) = synchronized(server) {
        server.data().getAsJsonArray("users").flatMap { it.asJsonObject.getAsJsonArray("units") }
            .map { it.asJsonObject }.first { it["id"].asLong == id }.addProperty("name", name)
    }

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // An intent can be started from the activity or from the application context, so both
        // queues are polled; reading an intent removes it, so each call yields the next one.
        waitUntil { intent = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * first with a predicate waits for the cached current user to be the one just signed in, and
     * the balance text must be that user's cached balance with its currency suffix.
     */
    @Test
    fun accountShowsTheUserAndBalanceCachedAsHisDataAllows() {
        for ((login, password) in users) {
            val screen = openAccount(login, password)
            val cached = runBlocking { RoomCacheStore.getInstance().observeCurrentUser().first { it.name == login } }
            waitUntil { screen.tvBalance.text.toString() == "${cached.balance} RUB" }
            assertEquals(user(login)["phone"].asString, screen.tvPhoneNumber.text.toString())
            assertEquals(user(login)["mail"].asString, screen.tvEmail.text.toString())
            // demo may pay and sees his balance; fleet's data hides the balance menu and payment.
            val demo = login == "demo"
            assertEquals(if (demo) "1520.50" else "-75.00", cached.balance)
            assertEquals(demo, screen.cvBalance.visibility == View.VISIBLE)
            assertEquals(demo, screen.btnAddBalance.isEnabled)
        }
    }

    /**
     * Edits birth date, mail and phone, saves, and expects the account tab to show the new values
     * and the edit screen to be closed.
     */
    @Test
    fun editProfileSavesPhoneAndMail() {
        for ((login, password) in users) {
            val screen = openAccount(login, password)
            screen.btnOpenPersonalInfo.performClick()
            val edit = FragmentEditProfileBinding.bind(shown<EditProfileFragment>().requireView())
            waitUntil { edit.etEmail.text.toString() == user(login)["mail"].asString }
            edit.layoutBirthDate.performClick()
            (latestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 17); getButton(DatePickerDialog.BUTTON_POSITIVE).performClick() }
            // The month passed to updateDate is zero-based, so 4 is May and the field reads 17 may
            // 1990.
            waitUntil { edit.tvBirthDate.text.toString() == "17 may 1990" }
            edit.etEmail.setText("new.$login@example.com")
            edit.etPhone.setText("+7 900 555-00-00")
            waitUntil { edit.btnSaveChanges.isEnabled }
            edit.btnSaveChanges.performClick()
            waitUntil { screen.tvEmail.text.toString() == "new.$login@example.com" }
            assertEquals("+7 900 555-00-00", user(login)["phone"].asString)
            assertEquals("+7 900 555-00-00", screen.tvPhoneNumber.text.toString())
            assertTrue(account.childFragmentManager.fragments.none { it is EditProfileFragment })
        }
    }

    /**
     * A wrong old password must show the error under that field. The right one must store the new
     * password on the server, clear the saved one and return to login.
     */
    @Test
    fun changePasswordChecksTheOldOneThenSignsOut() {
        for ((login, password) in users) {
            val screen = openAccount(login, password)
            // Waiting for exactly one token first ties the later drop to zero to the sign-out.
            waitUntil { tokens(login) == 1 }
            screen.btnChangePassword.performClick()
            val dialog = DialogChangePasswordBinding.bind(shown<ChangePasswordDialog>().requireView())
            dialog.etOldPassword.setText("wrong")
            dialog.etNewPassword.setText("secret99")
            dialog.btnConfirm.performClick()
            assertEquals(View.VISIBLE, dialog.tvErrorOldPassword.visibility)
            dialog.etOldPassword.setText(password)
            dialog.btnConfirm.performClick()
            follow(main, LoginActivity::class.java)
            assertEquals("secret99", user(login)["pass"].asString)
            assertEquals("", MainPrefs.password)
            // The push token goes from the server with the sign-out.
            waitUntil { tokens(login) == 0 }
        }
    }

    @Test
    fun logOutDeletesTheTokenAndReturnsToLogin() {
        for ((login, password) in users) {
            val screen = openAccount(login, password)
            waitUntil { tokens(login) == 1 }
            // Sign-out asks for confirmation, and the positive button of that dialog confirms it.
            screen.btnLogout.performClick()
            (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            follow(main, LoginActivity::class.java)
            waitUntil { tokens(login) == 0 }
            assertEquals("", MainPrefs.password)
        }
    }

    /**
     * An amount of 150 keeps confirm disabled, while 500 is accepted. The pay link carries the
     * login, the sum as a decimal and the chosen status, and the server balance must not change.
     */
    @Test
    fun topUpOpensThePayLinkAndTheBalanceStaysUnpaid() {
        val screen = openAccount("demo", "demo123")
        waitUntil { screen.btnAddBalance.isEnabled }
        screen.btnAddBalance.performClick()
        val amount = DialogAddBalanceBinding.bind(shown<AddBalanceDialog>().requireView())
        // The amount goes into the field the binding names etNewPassword.
        amount.etNewPassword.setText("150")
        assertFalse(amount.btnConfirm.isEnabled)
        amount.etNewPassword.setText("500")
        amount.btnConfirm.performClick()
        DialogChooseLegalTypeBinding.bind(shown<ChooseLegalTypeDialog>().requireView()).btnLIndividualType.performClick()
        val browser = nextStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://$serverAddress/pay?login=demo&sum=500.0&status=individual", browser.dataString)
        assertEquals(1520.5, user("demo")["balance"].asDouble, 0.0)
    }

    /**
     * The login screen's server field is filled before registration opens. A taken login must show
     * a snackbar and keep submit enabled, and a new one must sign in and create the user with the
     * entered mail.
     */
    @Test
    fun registrationCreatesTheUserAndSignsInOrRefusesATakenLogin() {
        val login = launch(LoginActivity::class.java)
        FragmentLoginBinding.bind((login.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0)).apply {
            dnsInput.setText(serverAddress)
            registrationButton.performClick()
        }
        val registration = follow(login, RegistrationActivity::class.java)
        val form = ActivityRegistrationBinding.bind((registration.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0)).contentRegistation
        form.loginText.setText("demo")
        form.passText.setText("pass123")
        form.mailText.setText("other@example.com")
        form.phoneText.setText("+7 900 000-00-09")
        form.submitButton.performClick()
        var snackbar: android.widget.TextView? = null
        waitUntil {
            // The snackbar text view is found by the material library's id in the window's decor
            // view.
            snackbar = registration.window.decorView.findViewById(com.google.android.material.R.id.snackbar_text)
            snackbar != null
        }
        assertEquals("Login is already taken", snackbar!!.text.toString())
        assertTrue(form.submitButton.isEnabled)

        form.loginText.setText("newbie")
        form.submitButton.performClick()
        follow(registration, MainActivity::class.java)
        assertEquals("newbie", MainPrefs.login)
        assertEquals("other@example.com", user("newbie")["mail"].asString)
    }

    /**
     * Each setting is changed on the account tab and then checked where it acts: in the sync, in
     * push display, and in the map's layers and track line.
     */
    @Test
    fun settingsAreKeptAndFollowedByTheSyncThePushAndTheMap() {
        val notifications = app.getSystemService(NotificationManager::class.java)
        for ((login, password) in users) {
            val screen = openAccount(login, password)
            val unit = if (login == "demo") 101L else 201L

            // Automatic update: a shorter interval restarts the sync timer, switching it off stops it.
            screen.btnChangeAutoUpdateInterval.performClick()
            // Interval 3 must be stored, and the renamed unit must reach the cache within the
            // longer wait of 8000.
            pickNumber(3)
            assertEquals(3, MainPrefs.refreshInterval)
            renameOnServer(unit, "Renamed $login")
            waitUntil(8000) { unitName(unit) == "Renamed $login" }
            screen.switchAutoUpdate.performClick()
            waitUntil { !MainPrefs.automaticUpdate }
            renameOnServer(unit, "Renamed again")
            // This is a fixed sleep because an absence cannot be awaited; it must outlast the
            // interval, so that the old name proves the timer stopped.
            Thread.sleep(5000)
            assertEquals("Renamed $login", unitName(unit))

            // Push: a message is shown only while the switch is on.
            waitUntil { screen.switchPushNotifications.isChecked }
            // The switch starts on, so the first click turns it off and the second turns it back
            // on.
            for (on in listOf(false, true)) {
                screen.switchPushNotifications.performClick()
                // Each round waits for the preference and for the switch to be enabled again
                // before sending a message.
                waitUntil { MainPrefs.showPushNotify == on && screen.switchPushNotifications.isEnabled }
                notifications.cancelAll()
                // Starts the push service directly with a message extra, after the earlier
                // notifications have been cleared.
                Robolectric.buildService(PushMessagingService::class.java, Intent().putExtra("message", "Truck left the zone"))
                    .create().startCommand(0, 1)
                if (on) waitUntil { shadowOf(notifications).allNotifications.size == 1 }
                else { Thread.sleep(500); assertEquals(0, shadowOf(notifications).allNotifications.size) }
            }

            // Map type and traffic reach the map through its events.
            val map = fragments(main.supportFragmentManager).filterIsInstance<MapViewFragment>().single().requireView()
            val osm = map.findViewById<MapView>(R.id.mapView)
            // Item 1 of the map type list must store mapnik, show this map view and hide the other
            // one.
            screen.btnChangeMapType.performClick()
            pickItem(1)
            waitUntil { osm.visibility == View.VISIBLE }
            assertEquals("mapnik", MainPrefs.mapType)
            assertEquals(View.GONE, map.findViewById<View>(R.id.yandexMapView).visibility)
            screen.switchTrafficJam.performClick()
            // Traffic shows as a tiles overlay on this map, added by the first click and removed
            // by the second.
            waitUntil { osm.overlays.any { it is TilesOverlay } }
            screen.switchTrafficJam.performClick()
            waitUntil { osm.overlays.none { it is TilesOverlay } }

            // Track width and colour reach the track line.
            screen.btnChangeTrackWidth.performClick()
            // Width 12 must reach the single track line as 12 dp, for example 24 pixels at density
            // 2.
            pickNumber(12)
            screen.btnChangeTrackColor.performClick()
            pickItem(2)
            // Colour item 2 must be the third value of the colour array, and its label the third
            // name; ResourcesTest checks that these arrays pair up.
            val blue = app.resources.getIntArray(R.array.track_color_values)[2]
            waitUntil { osm.overlays.filterIsInstance<Polyline>().any { it.outlinePaint.color == blue } }
            assertEquals(12 * app.resources.displayMetrics.density, osm.overlays.filterIsInstance<Polyline>().single().outlinePaint.strokeWidth)
            assertEquals(app.resources.getStringArray(R.array.track_color_names)[2], screen.tvTrackColor.text.toString())

            // Legal info and feedback links.
            screen.btnLegalInfo.performClick()
            // Each link check reads the next started intent, so the order of clicks and reads must
            // match.
            assertEquals(app.getString(R.string.login_info_link), nextStarted().dataString)
            screen.btnFeedback.performClick()
            // Feedback starts a wrapper intent that carries the mail intent in EXTRA_INTENT, and
            // the scheme-specific part of that mail intent is the feedback address.
            val mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(app.getString(R.string.feedback_email_address), mail.data!!.schemeSpecificPart)
        }
    }
}
