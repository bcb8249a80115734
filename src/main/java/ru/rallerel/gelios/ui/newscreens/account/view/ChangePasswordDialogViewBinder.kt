package ru.rallerel.gelios.ui.newscreens.account.view

import android.view.View
import androidx.fragment.app.Fragment
import ru.rallerel.gelios.databinding.DialogChangePasswordBinding

// Binds the fragment's root view through the generated static bind(View) method.
class ChangePasswordDialogViewBinder(private val fragment: Fragment) : Function1<View, DialogChangePasswordBinding> {

    /**
     * Ignores the given view and binds requireView(), which throws when the fragment has no view
     * yet.
     */
    override fun invoke(view: View): DialogChangePasswordBinding {
        return DialogChangePasswordBinding.bind(fragment.requireView())
    }
}
