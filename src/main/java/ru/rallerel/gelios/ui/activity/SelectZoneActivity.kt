/*
 * Hosts a SelectZonesFragment under a toolbar and returns the zones it reports as selected. The
 * intent supplies four things: multi-select mode (on by default), whether only zone groups are
 * shown (this also picks the title), and the preselected ids. The fragment reads these through the
 * listener methods. Every exit goes through the overridden onBackPressed, whether it is system
 * back, the home button or a selection in single-select mode, and that override sets RESULT_OK
 * with the fragment's names and ids before finishing.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding

import org.apache.commons.lang3.ArrayUtils

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivitySelectZoneBinding
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.fragment.SelectZonesFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate

// Inflates the binding through its generated static inflate(LayoutInflater) method.
private inline fun <reified T : ViewBinding> ComponentActivity.viewBinding() =
    ActivityViewBindingDelegate<T> { _: LayoutInflater ->
        T::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as T
    }

class SelectZoneActivity : BaseAppCompatActivity(R.layout.activity_select_zone)
, BaseFragment.ProgressDialogListener
, SelectZonesFragment.SelectZonesParentListener
{
    companion object {
        const val SELECTED_IDS = "ids"
        const val SELECTED_NAMES = "names"
        const val MULTISELECT = "mlt"
        /**
         * When true, the title asks for a zone group, and showOnlyGroup reports the flag to the
         * fragment.
         */
        const val SHOW_ONLY_GROUP = "only_gr"
    }

    override val binding: ActivitySelectZoneBinding by viewBinding<ActivitySelectZoneBinding>()
    private var fragment: SelectZonesFragment? = null
    private var onlyGroup = false
    // Stays true unless the intent sets MULTISELECT to false.
    private var multiSelect = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onlyGroup = intent.getBooleanExtra(SHOW_ONLY_GROUP, false)
        multiSelect = intent.getBooleanExtra(MULTISELECT, true)

        init()

        // Reuses the fragment restored after a recreation and adds a new one only when none
        // exists.
        fragment = supportFragmentManager.findFragmentById(binding.selectFragment.id)
                as? SelectZonesFragment ?: SelectZonesFragment().also {
            supportFragmentManager
                .beginTransaction()
                .add(binding.selectFragment.id, it)
                .setReorderingAllowed(true)
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        fragment = supportFragmentManager.findFragmentById(R.id.select_fragment)
                // A safe cast, so fragment becomes null if the container holds a fragment of
                // another type.
                as? SelectZonesFragment
    }

    override fun onStop() {
        super.onStop()
        // Cleared while stopped. onBackPressed dereferences it with !!, so it must run between
        // onStart and onStop.
        fragment = null
    }
    override fun showProgressDialog() {
    }

    override fun hideProgressDialog() {
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(
                if(onlyGroup) R.string.analytic_select_zone_group
                else R.string.analytic_select_zone
            )
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun isMultiSelected(): Boolean {
        return multiSelect
    }

    override fun showOnlyGroup(): Boolean {
        return onlyGroup
    }

    override fun getSelected(): LongArray? {
        return intent.getLongArrayExtra(SELECTED_IDS)
    }

    override fun selectChanged(itemId: Long, state: Boolean) {
        // Neither itemId nor state is used. In single-select mode the first change ends the
        // activity with the current selection.
        if(!multiSelect) onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Routed to the overridden onBackPressed, so closing with home also returns the
            // selection.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val bundle = Bundle().apply {
            putStringArray(SELECTED_NAMES, fragment!!.names!!.toTypedArray())
            // The boxed Long list is converted to a LongArray for the bundle.
            putLongArray(SELECTED_IDS, ArrayUtils.toPrimitive(fragment!!.ids!!.toTypedArray()))
        }

        Intent().apply {
            // Ids appear under EXTRA_RETURN_RESULT as well as under SELECTED_IDS, while names
            // appear only under SELECTED_NAMES.
            putExtra(Intent.EXTRA_RETURN_RESULT, bundle.getLongArray(SELECTED_IDS))
            putExtras(bundle)
            setResult(RESULT_OK, this)
        }

        super.onBackPressed()
    }
}
