/*
 * Gives fragments a common base with an optional presenter, a title resource id and a back-press
 * hook, plus helpers that show text as toasts and throwables as a snackbar on the host activity.
 */
package ru.rallerel.gelios.ui.fragment

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ru.rallerel.gelios.ui.showErrorSnackbar
import ru.rallerel.gelios_core.mvp.presenter.Presenter

open class BaseFragment<P : Presenter> : Fragment() {

    protected var presenter: P? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter whenever the view is destroyed. A null presenter is skipped.
        presenter?.onStop()
    }

    @StringRes
    var titleResourceId = 0

    open fun onBackPressed(): Boolean {
        return false
    }

    protected fun showMessage(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun showError(e: Throwable) {
        requireActivity().showErrorSnackbar(e)
    }

    fun showError(error: String?) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

    interface ProgressDialogListener {
        fun showProgressDialog()
        fun hideProgressDialog()
    }

}
