/*
 * Hosts the command history fragment for the unit whose id comes from the intent extra. The
 * toolbar's up button acts as back. The fragment is added only on the first creation, and the
 * fragment manager restores it after recreation.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.MenuItem
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityCommandHistoryBinding
import ru.rallerel.gelios.ui.fragment.CommandHistoryActivityFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate

class CommandHistoryActivity : BaseAppCompatActivity(R.layout.activity_command_history) {

    override val binding by ActivityViewBindingDelegate<ActivityCommandHistoryBinding> {
        ActivityCommandHistoryBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        // On recreation the fragment is already restored by the fragment manager
        if (savedInstanceState != null) {
            return
        }

        // A missing extra yields -1, which is passed to the fragment as is.
        val unitId = intent.getLongExtra(KEY_ID, -1)
        val commandHistoryActivityFragment = CommandHistoryActivityFragment.getInstanse(unitId)
        // The target is the container view inside the included content layout, found by its id.
        supportFragmentManager
            .beginTransaction()
            .add(binding.contentCommandHistory.fragment.id, commandHistoryActivityFragment)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is consumed with true after going back, and any other item is left to the
        // superclass.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val KEY_ID = "id"
    }
}
