/*
 * A dialog that the user cannot cancel and that asks for a payment amount no lower than a minimum
 * passed in its arguments. The text field starts with that minimum. Confirm is enabled only while
 * the text parses as a Double at or above the minimum. A valid confirm passes the amount to the
 * callback set in newInstance and then dismisses. The callback is kept in a field, not in the
 * arguments, so it is lost when the view is destroyed.
 */
package ru.rallerel.gelios.ui.newscreens.account.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.DialogAddBalanceBinding
import ru.rallerel.gelios.ui.BaseDialog
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate

class AddBalanceDialog : BaseDialog(R.layout.dialog_add_balance) {

    override val binding: DialogAddBalanceBinding by FragmentViewBindingDelegate(AddBalanceDialogViewBinder(this))
    override val isCancellable = false
    /**
     * Bundle.getDouble returns 0.0 when the key is absent, so any non-negative number would then
     * pass.
     */
    private val minAmount by lazy { requireArguments().getDouble(ARG_MIN_AMOUNT) }
    private val currencyCode by lazy { requireArguments().getString(ARG_CURRENCY_CODE).orEmpty() }
    private var callback: ((Double) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            tvDescription.text = getString(R.string.payment_amount_description_template, minAmount, currencyCode)
            // This setText runs before the watcher is attached, so it does not recompute the
            // button's enabled state.
            etNewPassword.setText(minAmount.toString())

            etNewPassword.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        val amount = s?.toString()?.toDoubleOrNull()
                        // With minAmount 100.0, "99.5" disables the button and "100" enables it.
                        // Text that does not parse, such as "" or "abc", gives null and disables
                        // it.
                        binding.btnConfirm.isEnabled = amount != null && amount >= minAmount
                    }
                }
            )

            btnCancel.setOnClickListener {
                dismiss()
            }

            btnConfirm.setOnClickListener {
                val amount = binding.etNewPassword.text.toString().toDoubleOrNull()
                // This repeats the watcher's rule in case the button was enabled when the field
                // held no valid amount.
                if (amount != null && amount >= minAmount) {
                    callback?.invoke(amount)
                    dismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, confirm still dismisses but reports nothing, because callback is null.
        callback = null
    }

    companion object {
        private const val ARG_MIN_AMOUNT = "ARG_MIN_AMOUNT"
        private const val ARG_CURRENCY_CODE = "ARG_CURRENCY_CODE"

        /**
         * Only the minimum and the currency go into the arguments; the callback is assigned
         * directly on the instance.
         */
        fun newInstance(minAmount: Double, currencyCode: String, confirmCallback: (Double) -> Unit) = AddBalanceDialog().apply {
            arguments = bundleOf(
                ARG_MIN_AMOUNT to minAmount,
                ARG_CURRENCY_CODE to currencyCode
            )
            callback = confirmCallback
        }
    }
}
