/*
 * Shows the driving-quality screen for one object inside a toolbar activity. onCreate reads the
 * object name from the launching intent before init runs, so init can use it as the action-bar
 * title. init then puts a close icon in place of the up arrow and places a
 * DrivingQualityViewFragment into the content frame.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.fragment.app.commit
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityDrivingQualityViewBinding
import ru.rallerel.gelios.ui.fragment.DrivingQualityViewFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate

class DrivingQualityViewActivity : BaseAppCompatActivity(R.layout.activity_driving_quality_view) {

    /**
     * Intent extra keys for launching this screen; only the name key is read in this class.
     */
    companion object {
        const val OBJECT_ID_KEY = "id"
        const val OBJECT_NAME_KEY = "name"
        const val TIME_FROM_KEY = "from"
        const val TIME_TO_KEY = "to"
        const val MAX_SPEED_KEY = "mSpd"
    }

    // Inflated through the binding's generated static inflate(LayoutInflater) method
    override val binding: ActivityDrivingQualityViewBinding by ActivityViewBindingDelegate<ActivityDrivingQualityViewBinding> {
        ActivityDrivingQualityViewBinding.inflate(layoutInflater)
    }

    /**
     * Stays null when the intent carries no name extra, and that null is then passed on as the
     * title.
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
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }

        // After recreation the fragment manager has already restored its fragment, so adding one
        // only when it holds none keeps a second copy out of the frame.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.commit {
                add(binding.contentFrame.id, DrivingQualityViewFragment())
                setReorderingAllowed(true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close icon works as back, but the event still falls through, and the superclass
        // result is returned.
        if (item.itemId == android.R.id.home) onBackPressedDispatcher.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
