/*
 * Backs a profile-editing screen: on construction it loads the profile through ModelImpl and
 * copies it into EditProfileState, and the setters update single fields through MVI intents.
 * saveChanges builds a User from the current state and sends it, then writes the returned values
 * back into state and emits NavigateBack. A request error clears the progress flag and emits
 * ShowUnknownError. Each Rx subscription is added to one CompositeSubscription, which onCleared
 * clears.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile

import kotlinx.coroutines.Job
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileSideEffect
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.entity.User
import rx.subscriptions.CompositeSubscription

class EditProfileViewModel : MviViewModel<EditProfileState, EditProfileSideEffect>() {

    override val initialState = EditProfileState()
    /**
     * Resolved on first use, which is the getUserInfo call made from init.
     */
    private val modelImpl by lazy { ModelImpl.getInstance() }
    private val compositeSubscription by lazy { CompositeSubscription() }

    init {
        // Properties and init run in declaration order, so initialState is already set when the
        // load starts reducing state.
        getUserInfo()
    }

    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }

    fun showBirthDatePicker() = intent {
        sendSideEffect(EditProfileSideEffect.ShowBirthDatePicker(state.birthDateMillis))
    }

    fun setBirthDate(birthDateMillis: Long) = intent {

        // The birth date is kept only in MainPrefs. It is not part of the User that saveChanges
        // sends, and getUserInfo reads it back from there.
        MainPrefs.birthDate = birthDateMillis
        reduceState { state ->
            state.copy(birthDateMillis = birthDateMillis)
        }
    }

    fun setEmail(email: String) = intent {
        // Validity is recomputed on every edit, so isEmailValid always matches the current text.
        reduceState { state ->
            state.copy(email = email, isEmailValid = isEmailValid(email))
        }
    }

    fun setPhone(phone: String) = intent {
        reduceState { state ->
            state.copy(phone = phone)
        }
    }

    fun saveChanges() {
        // State is read once, so the request carries the values present when save was triggered.
        val currentState = state

        val editableUser = User(
            id = currentState.userId,
            name = currentState.name,
            phone = currentState.phone,
            mail = currentState.email,
        )

        modelImpl.editUser(editableUser)
            .doOnSubscribe {
                changeProgressState(true)
            }
            .subscribe(
                {
                    reduceState { state ->
                        state.copy(
                            isProgress = false,
                            userId = it.id,
                            name = it.name ?: "",
                            phone = it.phone ?: "",
                            email = it.mail ?: ""
                        )
                    }
                    // Reached only on success. Errors keep the user on the screen.
                    sendSideEffect(EditProfileSideEffect.NavigateBack)
                },
                {
                    // Progress must be reset here because the success path clears it inside its
                    // own state copy.
                    changeProgressState(false)
                    sendSideEffect(EditProfileSideEffect.ShowUnknownError(it))
                }
            )
            .also { compositeSubscription.add(it) }
    }

    fun navigateBack() = intent {
        sendSideEffect(EditProfileSideEffect.NavigateBack)
    }

    private fun getUserInfo() {
        modelImpl.loadProfile()
            .doOnSubscribe {
                changeProgressState(true)
            }
            .subscribe(
                {
                    reduceState { state ->
                        state.copy(
                            isProgress = false,
                            userId = it.id,
                            name = it.name ?: "",
                            birthDateMillis = MainPrefs.birthDate,
                            phone = it.phone ?: "",
                            email = it.mail ?: "",
                        )
                    }
                },
                {
                    changeProgressState(false)
                    sendSideEffect(EditProfileSideEffect.ShowUnknownError(it))
                }
            )
            .also { compositeSubscription.add(it) }
    }

    /**
     * Returns the reduce Job so Rx callbacks, which run outside an intent block, can update state.
     */
    private fun changeProgressState(isProgress: Boolean): Job = reduceState { state ->
        state.copy(isProgress = isProgress)
    }

    // Variant for use inside an intent block, where the store context is available
    private suspend fun StoreContext<EditProfileState, EditProfileSideEffect>.changeProgressState(isProgress: Boolean) {
        reduceState { state ->
            state.copy(isProgress = isProgress)
        }
    }

    internal fun isEmailValid(email: String): Boolean {
        return EMAIL_VALIDATION_PATTERN.toRegex(RegexOption.IGNORE_CASE).matches(email)
    }

    private companion object {

        const val EMAIL_VALIDATION_PATTERN = "([a-z0-9_\\.-]+)@([a-z0-9_\\.-]+)\\.([a-z]{2,6})$"
    }
}
