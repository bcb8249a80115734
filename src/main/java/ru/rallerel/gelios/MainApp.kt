/*
 * Sets up process-wide services when the Application is created: preference storage, settings and
 * model callbacks for the core module, a sign-out handler, the API server for a user still signed
 * in, the map provider and the command scanner. The callback objects read MainPrefs or Config
 * whenever they are called, so later changes to MainPrefs reach the core module without another
 * init.
 */
package ru.rallerel.gelios

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.chibatching.kotpref.Kotpref
import ru.rallerel.gelios.merged.maphepler.MapInitializer
import ru.rallerel.gelios.ui.activity.LoginActivity
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.mvp.model.CmdScanner
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.PreferencesModel

/**
 * Wires the singletons together before any screen starts. The order matters: MainPrefs needs
 * Kotpref, LoginManagerImpl reads MainPrefs, and the API must know the server before the model's
 * first request.
 */
class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Kotpref.init(this)
        // The select-all flags round-trip through MainPrefs: what setSelectAllUnits or
        // setSelectAllZones writes is what the matching getter returns next.
        PreferencesModel.init(object : PreferencesModel.SettingsProxy {
            override fun setSelectAllZones(select: Boolean) {
                MainPrefs.selectAllZones = select
            }

            override fun setSelectAllUnits(select: Boolean) {
                MainPrefs.selectAllUnits = select
            }

            override fun getRefreshInterval(): Int = MainPrefs.refreshInterval
            override fun getAutomaticUpdate(): Boolean = MainPrefs.automaticUpdate
            override fun commandHistoryPeriod(): Int = Config.COMMAND_HISTORY_PERIOD
            override fun getSelectAllUnits(): Boolean = MainPrefs.selectAllUnits
            override fun getSelectAllZones(): Boolean = MainPrefs.selectAllZones
            override fun getTrackPointDeviationSpeed(): Float = Config.POINT_DEVIATION_SPEED
            override fun getTrackStopMin(): Int = Config.MIN_STOP_MARKER_TIME
            override fun getTrackStopMax(): Int = Config.MAX_STOP_MARKER_TIME
        })

        // A signed-out user, whatever screen he is on, starts again from the login screen.
        LoginManagerImpl.init {
            // NEW_TASK is required to start an Activity from the Application context; CLEAR_TASK
            // removes the task's other activities so Back cannot return to a signed-in screen.
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        val loginManager = LoginManagerImpl.getInstance()
        // Signing in sets the server up; a user who stayed signed in needs it here.
        if (loginManager.isAuthorised()) {
            // String.format fills Config.DEFAULT_SDK_SERVER_ADDR_TEMPLATE with the dns kept by the
            // login manager.
            ApiModule.getInstance().init(String.format(Config.DEFAULT_SDK_SERVER_ADDR_TEMPLATE, loginManager.dns), Config())
        }

        // ModelImpl receives the login manager obtained above, so it has to follow
        // LoginManagerImpl.init; its feature switches are Config flags.
        ModelImpl.init(this, loginManager, object : ModelImpl.ModelConfigInterface {
            override fun getMaxTimeForTrackPage(): Int = Config.MAX_TIME_FOR_TRACK_DATA_PAGE
            override fun isServerSupportEditableZone(): Boolean = Config.FLAVOR_EDITABLE_ZONE
            override fun isServerSupportMobileNotifications(): Boolean = Config.FLAVOR_EDITABLE_NOTIFICATION
            override fun isServerSupportNewReportTemplate(): Boolean = Config.SERVER_SUPPORT_NEW_REPORT_TEMPLATE
        })
        MapInitializer.init(this, BuildConfig.YANDEX_KEY)
        // The scanner is configured even when scanning stays off; it is started only below, when
        // FLAVOR_SCAN_CMD_EXECUTE is true.
        CmdScanner.init(object : CmdScanner.CommandScannerConfig {
            override fun getIntervalBetweenScan(): Int = Config.SCAN_CMD_PERIOD
            override fun getPeriodOfScanning(): Int = Config.SCAN_CMD_TIME
        })
        // Commands that the scanner finds executed are announced over whatever screen is open.
        if (Config.FLAVOR_SCAN_CMD_EXECUTE) {
            // One command is shown by its name, or by its text when the name is null; any other
            // count, an empty list included, fills the plural template with commands.size, e.g. 3.
            CmdScanner.getInstance().startScanning { commands ->
                val text = if (commands.size == 1) getString(R.string.command_scanner_command_done_template, commands[0].name ?: commands[0].text)
                else getString(R.string.command_scanner_commands_done_template, commands.size)
                Toast.makeText(this, text, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun hideKeyboard(context: Context?, view: View) {
            // A null context, or a service that is not an InputMethodManager, makes both safe
            // calls give null, so nothing happens.
            val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
