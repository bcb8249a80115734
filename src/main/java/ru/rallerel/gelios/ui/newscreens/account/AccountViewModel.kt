/*
 * Backs the account settings screen as an MVI view model. Each public method either runs an intent
 * block that reduces AccountState and emits AccountSideEffect values, or subscribes to an Rx call
 * whose callbacks do the same. Settings are read from and written to MainPrefs, while profile,
 * payment-link and password calls go through the ModelImpl and LoginManagerImpl singletons. Rx
 * subscriptions share one CompositeSubscription, which is cleared in onCleared. Most flows set
 * isProgress true before their work and false after it. loadInitialData fills state fields such as
 * mapTypeName, which showChooseMapTypeDialogAction later passes as the dialog's preselected value.
 */
package ru.rallerel.gelios.ui.newscreens.account

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState
import ru.rallerel.gelios_core.api.dto.request.LegalEntityStatus
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import rx.subscriptions.CompositeSubscription

class AccountViewModel : MviViewModel<AccountState, AccountSideEffect>() {

    /**
     * The store starts from a default AccountState until loadInitialData copies preference values
     * into it.
     */
    override val initialState: AccountState = AccountState()

    /**
     * These singletons are fetched on first use. modelImpl and eventBus are internal, so other
     * code in the same module can reach them through this view model.
     */
    internal val modelImpl by lazy { ModelImpl.getInstance() }
    private val loginManagerImpl by lazy { LoginManagerImpl.getInstance() }
    internal val eventBus by lazy { EventBus.getDefault() }

    /**
     * Holds every Rx subscription this view model starts, so onCleared can cancel them together.
     */
    private val compositeSubscription by lazy { CompositeSubscription() }

    override fun onCleared() {
        // clear() unsubscribes any pending profile, payment or password call, so its callbacks
        // stop updating state once the view model is gone.
        compositeSubscription.clear()
        super.onCleared()
    }

    /**
     * Reads all display settings from MainPrefs and resources in one state copy, then starts the
     * profile load.
     */
    fun loadInitialData(applicationContext: Context) = intent(Dispatchers.IO) {
        changeProgressState(true)
        reduceState {
            copy(
                isAutoUpdateEnabled = MainPrefs.automaticUpdate,
                isPushNotificationsEnabled = MainPrefs.showPushNotify,
                autoUpdateInterval = MainPrefs.refreshInterval,
                mapTypeName = getCurrentMapType(applicationContext),
                isTrafficJamEnabled = MainPrefs.trafficSwitch,
                trackWidth = MainPrefs.trackWidth,
                trackColorName = getCurrentTrackColor(applicationContext)
            )
        }
        // getUserInfo returns right after subscribing. isProgress stays true until the profile
        // callback, on success or error, sets it back to false.
        getUserInfo()
    }

    fun openPersonalInfoScreen() = intent { openPersonalInfoScreen() }

    fun showAddBalanceDialog() = intent { showAddBalanceDialog() }

    /**
     * Saves the flag and then notifies ModelImpl through intervalChanged. Clearing progress and
     * storing the new flag happen in a single state update.
     */
    fun changeAutoUpdateState(enabled: Boolean) = intent {
        changeProgressState(true)
        MainPrefs.automaticUpdate = enabled
        ModelImpl.getInstance().intervalChanged()
        reduceState {
            copy(isProgress = false, isAutoUpdateEnabled = enabled)
        }
    }


    fun changePushNotificationsState(enabled: Boolean) = intent {
        changeProgressState(true)
        val token = MainPrefs.firebaseInstallationIdToken
        // Example: enabled is true but the stored token is blank, so false is stored here. The
        // flag becomes true only after a token is fetched below.
        val enabledAndToken = enabled && token.isNotBlank()
        MainPrefs.showPushNotify = enabledAndToken

        if (enabled) {
            if (token.isBlank())
                // On success the fetched token and a true flag are saved, and state shows enabled
                // only if that token is not blank. On failure the stored flag stays false, state
                // keeps its old value, and an unknown-error effect is sent.
                loadFirebaseToken()
                    .onSuccess { fetchedToken ->
                        MainPrefs.firebaseInstallationIdToken = fetchedToken
                        MainPrefs.showPushNotify = true
                        this@AccountViewModel.reduceState { copy(isPushNotificationsEnabled = !fetchedToken.isBlank()) }
                    }
                    .onFailure { this@AccountViewModel.sendSideEffect(AccountSideEffect.ShowUnknownError(it)) }
            else
                reduceState { copy(isPushNotificationsEnabled = enabled) }
        } else
            reduceState { copy(isPushNotificationsEnabled = enabled) }

        // loadFirebaseToken suspends until the fetch ends, so progress is cleared only after both
        // the success path and the failure path.
        changeProgressState(false)
    }

    // Fetches the push token off the main thread
    private suspend fun loadFirebaseToken() = runCatching {
        withContext(Dispatchers.IO) {
            // Tasks.await blocks until the token task completes and rethrows the task's failure
            // wrapped in an ExecutionException.
            Tasks.await(FirebaseMessaging.getInstance().token)
        }
    }

    fun showChangeAutoUpdateIntervalDialog() =
        intent { showChangeAutoUpdateIntervalDialog() }

    fun showChooseMapTypeDialog() = intent { showChooseMapTypeDialogAction(this) }

    /**
     * Each Action object is built with the new value and this view model, then invoked with the
     * store context. The same pattern handles the interval, track color, track width and map type
     * changes.
     */
    fun changeTrafficJamState(enabled: Boolean) = intent { ChangeTrafficJamStateAction(enabled, this@AccountViewModel)(this) }

    fun showChangeTrackWidthDialog() = intent { showChangeTrackWidthDialog() }

    fun showChangeTrackColorDialog() = intent { showChangeTrackColorDialog() }

    fun openSendFeedbackScreen() = intent { openSendFeedbackScreen() }

    fun openLegalInfoScreen() = intent { openLegalInfoScreen() }

    fun showLogoutDialog() = intent { sendSideEffect(AccountSideEffect.ShowLogoutDialog) }

    fun showChangePasswordDialog() = intent { showChangePasswordDialog() }

    /**
     * Runs outside an intent block and uses the non-suspend changeProgressState. doOnSubscribe
     * turns progress on before the request, and both callbacks clear it before sending the link or
     * the error.
     */
    fun openBalancePaymentScreen(amount: Double, legalTypeStatus: LegalEntityStatus) {
        compositeSubscription.add(loginManagerImpl.getPaymentLink(amount, legalTypeStatus)
            .doOnSubscribe { changeProgressState(true) }
            .subscribe({
                changeProgressState(false)
                // The emitted payment link becomes the url of OpenBalancePaymentScreen.
                sendSideEffect(AccountSideEffect.OpenBalancePaymentScreen(it))
            }, {
                changeProgressState(false)
                sendSideEffect(AccountSideEffect.ShowUnknownError(it))
            })
        )

    }

    fun changeAutoUpdateInterval(interval: Int) = intent { ChangeAutoUpdateIntervalAction(interval, this@AccountViewModel)(this) }

    fun changeTrackColor(
        trackColorName: String,
        trackColor: Int
    ) = intent {
        ChangeTrackColorAction(trackColor, this@AccountViewModel, trackColorName)(this)
    }

    fun changeTrackWidth(width: Int) = intent { ChangeTrackWidthAction(width, this@AccountViewModel)(this) }

    /**
     * A Yandex entry is prepended at index 0 of both lists, so names and values stay aligned by
     * index. A saved value found at index 2 returns the name at index 2. An unknown saved value
     * resets MainPrefs.mapType to the Yandex value and returns its name, so this lookup can write
     * preferences.
     */
    private fun getCurrentMapType(applicationContext: Context): String {
        val mapListArray = applicationContext.resources.getStringArray(R.array.map_names).toMutableList()
        val mapNameValuesListArray = applicationContext.resources.getStringArray(R.array.map_names_value).toMutableList()
        mapListArray.add(0, applicationContext.getString(R.string.map_type_yandex))
        mapNameValuesListArray.add(0,applicationContext.getString(R.string.map_name_value_yandex))
        val mapTypeIndex = mapNameValuesListArray.indexOf(MainPrefs.mapType)
        return if (mapTypeIndex > -1) mapListArray[mapTypeIndex] else {
            MainPrefs.mapType = mapNameValuesListArray.first()
            mapListArray.first()
        }
    }

    /**
     * Finds the saved color int in track_color_values and returns the name at the same index in
     * track_color_names. This relies on both arrays being ordered alike. An unknown color falls
     * back to index 0 without changing the preference.
     */
    private fun getCurrentTrackColor(applicationContext: Context): String {
        val currentTrackColorValue = MainPrefs.trackColor
        val trackColorValues = applicationContext.resources.getIntArray(R.array.track_color_values)
        var index = trackColorValues.indexOf(currentTrackColorValue)
        index = index.takeIf { it != -1 } ?: 0
        return applicationContext.resources.getStringArray(R.array.track_color_names)[index]
    }

    /**
     * On success the user is stored with a null or blank currency replaced by an empty string, and
     * progress is cleared in the same update.
     */
    private fun getUserInfo() {
            compositeSubscription.add(modelImpl.loadProfile()
                .doOnSubscribe { changeProgressState(true) }
                .subscribe({ user ->
                    reduceState {
                        val hasCurrency = !user.currency.isNullOrBlank()
                        // showBalanceMenu is true only when hideMenu is present and lacks
                        // MENU_BALANCE; a null hideMenu hides the balance.
                        copy(
                            isProgress = false,
                            user = user.copy(
                                currency = if (hasCurrency) user.currency else ""
                            ),
                            showBalanceMenu = user.hideMenu?.contains(MENU_BALANCE) == false
                        )
                    }
                }, {
                    changeProgressState(false)
                    sendSideEffect(AccountSideEffect.ShowUnknownError(it))
                })
            )
    }



    /**
     * This plain overload is used by the Rx callbacks, which have no StoreContext.
     */
    private fun changeProgressState(isProgress: Boolean) =
        reduceState { copy(isProgress = isProgress) }

    /**
     * This overload has a StoreContext receiver and is meant for use inside intent blocks.
     */
    private suspend fun StoreContext<AccountState, AccountSideEffect>.changeProgressState(
        isProgress: Boolean
    ) = reduceState { copy(isProgress = isProgress) }

    fun changeMapType(
        mapTypeName: String,
        mapTypeValue: String
    ) = intent {
        ChangeMapTypeAction(mapTypeValue, this@AccountViewModel, mapTypeName)(this)
    }

    /**
     * Follows the same Rx progress pattern. A false emission sends ShowChangePasswordError, a true
     * one only clears progress, and an error sends ShowUnknownError.
     */
    fun changePassword(newPassword: String) {
        compositeSubscription.add(loginManagerImpl.changePassword(newPassword)
            .doOnSubscribe { changeProgressState(true) }
            .subscribe({
                changeProgressState(false)
                if (!it) sendSideEffect(AccountSideEffect.ShowChangePasswordError)
            }, {
                changeProgressState(false)
                sendSideEffect(AccountSideEffect.ShowUnknownError(it))
            })
        )
    }

    /**
     * Progress wraps the logOut call. No side effect is sent, so the screen gets no result from
     * this method.
     */
    fun logout() = intent {
        changeProgressState(true)
        loginManagerImpl.logOut()
        changeProgressState(false)
    }

    fun showPaymentHelpDialog() = intent { sendSideEffect(AccountSideEffect.ShowPaymentHelpDialog) }



    /**
     * MENU_BALANCE is the hideMenu entry that getUserInfo checks to decide showBalanceMenu.
     */
    private companion object {
        const val CURRENCY_CODE = ""
        const val MENU_BALANCE = "balance"
        const val MIN_AMOUNT = 300.0

    }


}
