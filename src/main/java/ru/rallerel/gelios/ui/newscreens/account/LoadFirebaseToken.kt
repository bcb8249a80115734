package ru.rallerel.gelios.ui.newscreens.account

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * ЗАГРУЗКА токена с переводом callback в suspended function
 * @return String FIREBASE token (installationId)
 */
internal val suspended: suspend CoroutineScope.() -> String = {
    suspendCoroutine { continuation: Continuation<String> ->
        FirebaseInstallations
            .getInstance()
            .id //Возвращает Task, который будет содержать уникальный идентификатор этой установки, созданный Firebase Installation.
        // Suspends until a listener resumes it, either with the installation id after registration
        // succeeds or with the registration or id error.
        FirebaseMessaging.getInstance().register()
            //после регистрации слушатель запрашивает installationId и возобновляет continuation
            .addOnCompleteListener(FirebaseRegistrationListener(continuation))
    }
}
