package ru.rallerel.gelios.ui.newscreens.account.view

import android.view.View
import androidx.fragment.app.Fragment
import ru.rallerel.gelios.databinding.DialogAddBalanceBinding

// Binds the fragment's root view through the generated static bind(View) method.
class AddBalanceDialogViewBinder(private val fragment: Fragment) : Function1<View, DialogAddBalanceBinding> {

    /**
     * Ignores the given view and binds requireView(), which throws when the fragment has no view
     * yet.
     */
    override fun invoke(view: View): DialogAddBalanceBinding {
        return DialogAddBalanceBinding.bind(fragment.requireView())
    }
}
