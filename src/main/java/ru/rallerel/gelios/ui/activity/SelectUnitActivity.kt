/*
 * Hosts a SelectSingleUnitsFragment under a toolbar and returns the units it reports as selected
 * to the calling activity. The caller passes preselected ids and a multi-select flag in the
 * intent, and the fragment reads them back through isMultiSelected and getSelected. In
 * single-select mode a selection change ends the activity at once, and in multi-select mode the
 * confirm menu item does. Both paths first set RESULT_OK with the names and ids taken from the
 * fragment, while the home button closes the activity without setting a result.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding

import org.apache.commons.lang3.ArrayUtils

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivitySelectBinding
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.fragment.SelectSingleUnitsFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate

// Inflates the binding through its generated static inflate(LayoutInflater) method.
private inline fun <reified T : ViewBinding> ComponentActivity.viewBinding() =
    ActivityViewBindingDelegate<T> { _: LayoutInflater ->
        T::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as T
    }

class SelectUnitActivity : BaseAppCompatActivity(R.layout.activity_select)
    , BaseFragment.ProgressDialogListener
    , SelectSingleUnitsFragment.SelectUnitsParentListener
{
    companion object {
        /**
         * Keys used in the incoming intent and again in the result bundle for the selected ids and
         * names.
         */
        const val SELECTED_IDS = "ids"
        const val SELECTED_NAMES = "names"
        const val MULTISELECT = "mlt"
    }

    override val binding: ActivitySelectBinding by viewBinding<ActivitySelectBinding>()
    // Set only between onStart and onStop. saveResult needs it non-null, and it also needs its
    // names and ids lists to be non-null.
    var mFragment: SelectSingleUnitsFragment? = null
    var mMultiSelect: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mMultiSelect = intent.getBooleanExtra(MULTISELECT, false)

        init()

        // After a recreation the fragment manager already holds the restored fragment. A new one
        // is created and added only when none is found, so no duplicate is stacked in the
        // container.
        mFragment = supportFragmentManager.findFragmentById(binding.selectFragment.id)
                as? SelectSingleUnitsFragment ?: SelectSingleUnitsFragment().also {
            supportFragmentManager
                .beginTransaction()
                .add(binding.selectFragment.id, it)
                .setReorderingAllowed(true)
                .commit()
        }
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.analytic_select_object)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun showProgressDialog() {
    }

    override fun hideProgressDialog() {
    }

    override fun onStart() {
        super.onStart()
        mFragment = supportFragmentManager.findFragmentById(R.id.select_fragment)
                as SelectSingleUnitsFragment?
    }

    override fun onStop() {
        super.onStop()
        mFragment = null
    }

    override fun isMultiSelected(): Boolean {
        return mMultiSelect
    }

    // Ids preselected by the caller, or null when the intent has no such extra.
    override fun getSelected(): LongArray? {
        return intent.getLongArrayExtra(SELECTED_IDS)
    }

    // itemId is not used. In multi-select mode nothing happens here, and the result is saved only
    // on confirm.
    override fun selectChanged(itemId: Long) {
        if(!mMultiSelect) {
            saveResult()
            super.onBackPressed()
        }
    }

    private fun saveResult() {
        val bundle = Bundle().apply {
            putStringArray(SELECTED_NAMES, (mFragment!!.names)!!.toTypedArray())
            // ArrayUtils.toPrimitive turns the boxed Long array into the LongArray that
            // putLongArray expects.
            putLongArray(SELECTED_IDS, ArrayUtils.toPrimitive((mFragment!!.ids)!!.toTypedArray()))
        }

        Intent().apply {
            // The ids go under EXTRA_RETURN_RESULT and also, through the bundle, under
            // SELECTED_IDS next to SELECTED_NAMES.
            putExtra(Intent.EXTRA_RETURN_RESULT, bundle.getLongArray(SELECTED_IDS))
            putExtras(bundle)
            setResult(RESULT_OK, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return if (mMultiSelect) {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.menu_confirm, menu)
            true
        } else
            super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Leaves without calling saveResult, so the caller sees the default canceled result
            // unless one was set earlier.
            android.R.id.home -> super.onBackPressed()
        }

        when (item.itemId) {
            R.id.action_confirm -> {
                saveResult()
                super.onBackPressed()
            }
        }

        // Home and confirm are both handled above and still fall through to the superclass
        // handler.
        return super.onOptionsItemSelected(item)
    }
}
