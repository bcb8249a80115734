/*
 * Base for the app's activities, where each subclass supplies a view binding. onCreate turns on
 * edge-to-edge drawing and installs the binding root, so subclasses must call super.onCreate
 * before touching views. Error callbacks show a Throwable as a snackbar and a message as a long
 * toast.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.ui.showErrorSnackbar
import ru.rallerel.gelios_core.mvp.views.View

abstract class BaseAppCompatActivity(
    @LayoutRes layoutResId: Int
) : AppCompatActivity(layoutResId), View {

    protected abstract val binding: ViewBinding
    protected var logger: Logger? = LoggerFactory.getLogger(javaClass)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // The super call has already inflated the constructor's layout resource, and this call
        // replaces it with the binding's root.
        setContentView(binding.root)
    }

    override fun showError(e: Throwable) {
        showErrorSnackbar(e, null)
    }

    override fun showError(error: String?) {
        Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
    }
}
