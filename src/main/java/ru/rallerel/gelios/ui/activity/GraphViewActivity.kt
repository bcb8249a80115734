/*
 * Shows the graph screen for one object. The object name is read from the launching intent and
 * shown as the toolbar title, with a close icon as the up indicator. A GraphViewFragment is added
 * to the content frame on first creation only, and the home button is routed to back handling.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.fragment.app.commit
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityGraphViewBinding
import ru.rallerel.gelios.ui.fragment.GraphViewFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate

class GraphViewActivity : BaseAppCompatActivity(R.layout.activity_graph_view) {

    /**
     * Keys for the extras that callers put in the intent; this activity itself reads only
     * OBJECT_NAME_KEY.
     */
    companion object {
        const val OBJECT_ID_KEY = "id"
        const val OBJECT_NAME_KEY = "name"
        const val TIME_FROM_KEY = "from"
        const val TIME_TO_KEY = "to"
        const val GRAPH_FIELDS_KEY = "fields"
    }

    // Inflated through the binding's generated static inflate(LayoutInflater) method
    override val binding: ActivityGraphViewBinding by ActivityViewBindingDelegate<ActivityGraphViewBinding> {
        ActivityGraphViewBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in onCreate before init, which copies it into the action bar title; null if the
     * extra is absent.
     */
    var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        name = intent.getStringExtra(OBJECT_NAME_KEY)

        init()
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            title = name
            this.setDisplayHomeAsUpEnabled(true)
            this.setHomeAsUpIndicator(R.drawable.ic_close)
        }

        // A restored fragment is already present after a configuration change, so this check stops
        // the graph fragment from being added twice.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.commit {
                add(binding.contentFrame.id, GraphViewFragment())
                setReorderingAllowed(true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is not consumed here: back is dispatched and then super decides the return value.
        if (item.itemId == android.R.id.home) onBackPressedDispatcher.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
