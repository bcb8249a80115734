package ru.rallerel.gelios.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog that inflates layoutRes as its content; subclasses bind it and say whether Back and an
 * outside tap may dismiss it.
 */
abstract class BaseDialog(@LayoutRes layoutRes: Int) : DialogFragment(layoutRes) {

    abstract val binding: ViewBinding

    open val isCancellable: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = isCancellable
    }
}
