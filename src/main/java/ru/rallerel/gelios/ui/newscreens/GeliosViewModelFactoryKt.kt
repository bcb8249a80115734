package ru.rallerel.gelios.ui.newscreens

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * Returns an [Lazy] delegate to access [VM] scoped to this [Fragment]
 * If a viewModel has not been instantiated yet, `viewModelCreator` will be called to instantiate the viewModel.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.geliosViewModels(
    noinline viewModelCreator: (() -> VM)?
): Lazy<VM> {
    // Without a creator, the fragment's default factory builds VM.
    return if (viewModelCreator == null) {
        createViewModelLazy(VM::class, { viewModelStore })
    } else {
        // The creator runs only when the store holds no VM of this class, so a retained instance
        // is reused instead.
        createViewModelLazy(
            VM::class,
            { viewModelStore },
            factoryProducer = { GeliosViewModelFactory(viewModelCreator) }
        )
    }
}

/**
 * Returns a property delegate to access [VM] scoped to this [AppCompatActivity].
 * If a viewModel has not been instantiated yet, `viewModelCreator` will be called to instantiate the viewModel.
 */
@MainThread
inline fun <reified VM : ViewModel> AppCompatActivity.geliosViewModels(
    noinline viewModelCreator: (() -> VM)?
): Lazy<VM> {
    return if (viewModelCreator == null) {
        // A null creator falls back to the activity's default factory.
        ViewModelLazy(VM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })
    } else {
        ViewModelLazy(VM::class, { viewModelStore }, { GeliosViewModelFactory(viewModelCreator) }, { defaultViewModelCreationExtras })
    }
}
