/*
 * Chains two Firebase steps for one suspended caller. When the messaging registration task
 * succeeds, this listener asks FirebaseInstallations for the installation ID and hands the
 * continuation to a FirebaseInstallationIdListener, which resumes it. On failure, the continuation
 * is resumed here with the task's exception.
 */
package ru.rallerel.gelios.ui.newscreens.account

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations

import org.slf4j.LoggerFactory

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/** Вызывается при успехе или неуспехе выполнения задачи. */
internal class FirebaseRegistrationListener<TResult>(
    private val continuation: Continuation<String>
) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful()) {
            // The registration result itself is ignored; only the installation ID reaches the
            // caller.
            val id = FirebaseInstallations.getInstance().getId()
            val listener = FirebaseInstallationIdListener<String>(continuation)
            //регистрируем слушатель, который передаст идентификатор в continuation
            id.addOnCompleteListener(listener)
            //больше ничего не делаем, слушатель сам возобновит continuation
            return
        }

        val e = task.getException() ?: Throwable("Firebase token not loaded")
        LoggerFactory.getLogger(AccountViewModel::class.java).error("Firebase token (istallationId) failed: ${e.stackTraceToString()}")
        continuation.resumeWithException(e)
    }
}
