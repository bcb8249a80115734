package ru.rallerel.gelios.ui

import android.app.Activity
import com.google.android.material.snackbar.Snackbar
import ru.rallerel.gelios.R
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.GeliosException

/**
 * Shows the error's text in a long snackbar over the activity's content, prefixed with name (for
 * example the unit the request was about) when one is given.
 */
@JvmOverloads
fun Activity.showErrorSnackbar(e: Throwable, name: String? = null) {
    val message = if (e is GeliosException) {
        Utils.errorMessage(this, e.errorCode, e.message)
    } else {
        e.message ?: getString(R.string.unknown_error)
    }
    val text = if (name.isNullOrEmpty()) message else "$name: $message"
    Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
}
