/*
 * Hosts a NotificationEditFragment for one notification, identified by a long id from the
 * launching intent, inside the command-history layout. The toolbar gets an up button that goes
 * back.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityCommandHistoryBinding
import ru.rallerel.gelios.ui.fragment.NotificationEditFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate

class NotificationEditActivity : BaseAppCompatActivity(R.layout.activity_command_history) {

    companion object {
        const val KEY_ID = "id"
    }

    // Inflated through the binding's generated static inflate(LayoutInflater) method
    override val binding: ActivityCommandHistoryBinding by ActivityViewBindingDelegate<ActivityCommandHistoryBinding> {
        ActivityCommandHistoryBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // When state is being restored, the fragment manager brings back the earlier fragment, so
        // returning here avoids adding a duplicate. The toolbar setup above still runs on every
        // creation.
        savedInstanceState?.run { return }

        // A missing id extra yields -1, which is handed to the fragment unchanged.
        val fragment = NotificationEditFragment.getInstance(intent.getLongExtra(KEY_ID, -1))
        supportFragmentManager.beginTransaction()
                .add(binding.contentCommandHistory.fragment.id, fragment).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // Returning true marks the home press as handled, so the superclass never sees it.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
