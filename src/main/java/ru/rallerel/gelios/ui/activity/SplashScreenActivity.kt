/*
 * Shows the system splash and decides where the app starts. With no stored authorization for the
 * default login URL, it opens the login screen after a delay. Otherwise it refreshes groups, units
 * and geozones, then opens the main screen once both updates finish. Failures either lead back to
 * login or show a dialog that can retry the whole refresh. Each UI step after the background work
 * is guarded by isDestroyed, and the subscription is dropped in onDestroy.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.R
import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SplashScreenActivity : AppCompatActivity() {
    private var loginSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate. The keep condition below returns
        // false, so the splash is dismissed at once instead of waiting for the login work.
        val screen = installSplashScreen()
        super.onCreate(savedInstanceState)
        screen.setKeepOnScreenCondition { false }
        login()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (loginSubscription != null) {
            // Unsubscribing keeps the main-thread callbacks from running against a destroyed
            // activity.
            if (!loginSubscription!!.isUnsubscribed) {
                loginSubscription!!.unsubscribe()
            }
        }
    }

    private fun login() {
        val initDefaultUrl = getString(R.string.login_default)
        if (!LoginManagerImpl.getInstance().isAuthorized(initDefaultUrl)) {
            openLoginScreenDelayed(1500)
            return
        }

        val model = ModelImpl.getInstance()
        val updateGroupsObservable = model.updateGroupsAndUnits()
        val getGeozonesObservable = model.updateGeozones()

        // zipWith emits once each update has produced a value, and the paired value is ignored. An
        // error from either update goes to the error handler instead.
        loginSubscription = updateGroupsObservable
            .zipWith(getGeozonesObservable) { _, _ -> true }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ doIfNotDestroyed { openMainScreen() } }, { throwable ->
                if (throwable !is GeliosException) {
                    // Any throwable that is not a GeliosException gets the retry dialog.
                    doIfNotDestroyed { showErrorAlertDialog() }
                } else when (throwable.errorCode) {
                    // Authorization errors lead back to login, server errors offer a retry
                    GeliosException.AUTHORIZATION_FAILED, GeliosException.AUTHORIZATION_FAILED_2 -> doIfNotDestroyed {
                        openLoginScreenDelayed(
                            1500
                        )
                    }

                    // A lost connection offers the retry dialog, and any other error code goes
                    // back to login after the delay.
                    GeliosException.INTERNET_CONNECTION_LOST, GeliosException.INTERNET_CONNECTION_LOST_2 -> doIfNotDestroyed { showErrorAlertDialog() }

                    else -> doIfNotDestroyed { openLoginScreenDelayed(1500) }
                }
            })
    }

    private fun openMainScreen() {
        val mainScreenIntent = Intent(this, MainActivity::class.java)
        // Clearing the task removes the splash, so Back does not return to it.
        mainScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(mainScreenIntent)
    }

    private inline fun doIfNotDestroyed(action: () -> Unit) {
        if (!isDestroyed) {
            action()
        }
    }

    private fun showErrorAlertDialog() {
        // The dialog cannot be cancelled, so the user must choose. Repeat runs login again and
        // replaces loginSubscription, while the other button logs out and opens login.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.unknown_error_with_action_title)
            .setMessage(R.string.unknown_error_with_action_message)
            .setPositiveButton(R.string.unknown_error_with_action_repeat_button) { _, _ -> login() }
            .setNegativeButton(R.string.unknown_error_with_action_reauthenticate_button) { _, _ -> openLoginScreen() }
            .show()
    }

    private fun openLoginScreenDelayed(delayMillis: Long) {
        // The check runs when the delay ends, because the activity may have been destroyed during
        // the 1500 ms.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            if (!isDestroyed) {
                openLoginScreen()
            }
        }, delayMillis)
    }

    private fun openLoginScreen() {
        // The stored login is cleared before the login screen opens, and finish removes the splash
        // from the back stack.
        LoginManagerImpl.getInstance().logOut()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}
