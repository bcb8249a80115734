/*
 * A cancellable dialog for changing the password. It gets the current password in its arguments
 * and checks the typed old password against it locally, without any call. Each field's watcher
 * checks its own text and reads the other field. Confirm is enabled when the old field is not
 * empty and the new one is longer than five characters. On a mismatch an error label appears, and
 * it hides again on the next edit of the old field. A match passes the new password to the
 * callback.
 */
package ru.rallerel.gelios.ui.newscreens.account.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.DialogChangePasswordBinding
import ru.rallerel.gelios.ui.BaseDialog
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate

class ChangePasswordDialog : BaseDialog(R.layout.dialog_change_password) {

    override val binding: DialogChangePasswordBinding by FragmentViewBindingDelegate(ChangePasswordDialogViewBinder(this))
    override val isCancellable = true
    /**
     * If the argument is missing this falls back to "", which an empty old field could never match
     * because confirm needs a non-empty old field.
     */
    private val oldPassword by lazy { requireArguments().getString(ARG_OLD_PASSWORD, "") }
    private var callback: ((String) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            etOldPassword.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        tvErrorOldPassword.visibility = View.INVISIBLE
                        // With old "a", a new value of "abcde" (5 characters) keeps confirm
                        // disabled, while "abcdef" (6) enables it.
                        binding.btnConfirm.isEnabled = !s?.toString().isNullOrEmpty() && (etNewPassword.text?.toString()?.length ?: 0) > 5
                    }
                }
            )

            etNewPassword.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        binding.btnConfirm.isEnabled = s.toString().length > 5 && !etOldPassword.text?.toString().isNullOrEmpty()
                    }
                }
            )

            btnCancel.setOnClickListener {
                dismiss()
            }

            btnConfirm.setOnClickListener {
                // The comparison is exact and case-sensitive. It does not recheck the new
                // password's length and relies on the button's enabled state for that.
                if (etOldPassword.text?.toString() == oldPassword) {
                    val newPassword = etNewPassword.text?.toString()
                    if (newPassword != null) {
                        // When callback is null, nothing is invoked and the dialog stays open.
                        // This differs from AddBalanceDialog, which dismisses anyway.
                        callback?.let {
                            it.invoke(newPassword)
                            dismiss()
                        }
                    }
                } else {
                    tvErrorOldPassword.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the caller's lambda together with the view, so confirm on a recreated view
        // does nothing.
        callback = null
    }

    companion object {
        private const val ARG_OLD_PASSWORD = "ARG_OLD_PASSWORD"

        /**
         * The old password travels in the arguments, so it is saved with the fragment's state,
         * while the callback does not survive recreation.
         */
        fun newInstance(oldPassword: String, confirmCallback: (String) -> Unit) = ChangePasswordDialog().apply {
            arguments = bundleOf(ARG_OLD_PASSWORD to oldPassword)
            callback = confirmCallback
        }
    }
}
