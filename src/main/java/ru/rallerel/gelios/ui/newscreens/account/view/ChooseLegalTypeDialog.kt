/*
 * A cancellable dialog lets the user choose a legal entity status, hands the choice to a callback
 * supplied through newInstance, and then dismisses itself.
 */
package ru.rallerel.gelios.ui.newscreens.account.view

import android.os.Bundle
import android.view.View

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.DialogChooseLegalTypeBinding
import ru.rallerel.gelios.ui.BaseDialog
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.api.dto.request.LegalEntityStatus

class ChooseLegalTypeDialog : BaseDialog(R.layout.dialog_choose_legal_type) {

    // Binds to the fragment's root view on first access
    override val binding by FragmentViewBindingDelegate<DialogChooseLegalTypeBinding> {
        DialogChooseLegalTypeBinding.bind(requireView())
    }
    override val isCancellable = true
    /**
     * Set only by newInstance and held only in memory; while it is null, the type buttons just
     * dismiss the dialog.
     */
    private var callback: ((LegalEntityStatus) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnLegalType.setOnClickListener {
            // The chosen status is delivered to the caller before the dialog is dismissed.
            callback?.invoke(LegalEntityStatus.LEGAL)
            this@ChooseLegalTypeDialog.dismiss()
        }
        binding.btnLIndividualType.setOnClickListener {
            callback?.invoke(LegalEntityStatus.INDIVIDUAL)
            this@ChooseLegalTypeDialog.dismiss()
        }
        // Cancel dismisses without invoking the callback, so the caller receives no status.
        binding.btnCancel.setOnClickListener {
            this@ChooseLegalTypeDialog.dismiss()
        }
    }
    companion object{
        fun newInstance(
            onItemClick: (LegalEntityStatus) -> Unit
        ): ChooseLegalTypeDialog {
            return ChooseLegalTypeDialog().apply { callback = onItemClick }
        }
    }
}
