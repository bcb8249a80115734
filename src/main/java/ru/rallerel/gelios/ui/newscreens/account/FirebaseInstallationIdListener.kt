/*
 * Turns a Firebase Task callback into a coroutine result: when the task finishes, its result is
 * cast to String, logged and used to resume the continuation. On failure, the continuation is
 * resumed with the task's exception instead.
 */
package ru.rallerel.gelios.ui.newscreens.account

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import org.slf4j.LoggerFactory

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Вызывается при успехе или неуспехе выполнения задачи. */
internal class FirebaseInstallationIdListener<TResult>(
    private val continuation: Continuation<String>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful()) {
            val result = task.getResult() as String
            LoggerFactory.getLogger(AccountViewModel::class.java).debug("Firebase token (istallationId): $result")
            continuation.resume(result)
            return
        }

        // A failed task that has no exception still yields a Throwable, so the suspended caller is
        // resumed with an error rather than left waiting.
        val e = task.getException() ?: Throwable("Firebase token not loaded")
        LoggerFactory.getLogger(AccountViewModel::class.java).error("Firebase token (istallationId) failed: ${e.stackTraceToString()}")
        continuation.resumeWithException(e)
    }
}
