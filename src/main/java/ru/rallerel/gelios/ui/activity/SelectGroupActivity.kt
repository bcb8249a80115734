/*
 * Lets the user pick unit groups from a filterable list and returns the choice to the calling
 * activity as its result. The caller's MULTISELECT extra sets the mode. In single mode, a tap on a
 * row returns that one group at once. In multi mode, the confirm menu item returns every group the
 * adapter holds as selected. The presenter loads groups for the filter text and answers through
 * showData, which swaps in a new adapter, and swipe-to-refresh asks it to update the units.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import org.apache.commons.lang3.ArrayUtils
import ru.rallerel.gelios.MainApp
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityRecycleViewBinding
import ru.rallerel.gelios.ui.adapter.GroupListAdapter
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.mvp.model.entity.User
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView

class SelectGroupActivity : BaseAppCompatActivity(R.layout.activity_recycle_view), SelectUnitsView<UnitsGroup>,
    GroupListAdapter.OnItemListItemClick {
    override val binding: ActivityRecycleViewBinding by ActivityViewBindingDelegate(ActivityRecycleViewBinding::inflate)

    /**
     * Read from the starting intent in onCreate before init runs, so the first adapter and the
     * options menu get the right mode; false means single selection.
     */
    var mMultiselect = false

    private var listAdapter: GroupListAdapter? = null
    private var mPresenter: SelectUnitsAndZonePresenter? = null

    /**
     * init calls this with true, so the not-found text stays visible until the first result
     * arrives.
     */
    fun changeEmptyTextVisibility(visible: Boolean) {
        binding.tvEmptyNotifications.setText(R.string.not_found_text)
        binding.tvEmptyNotifications.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(R.string.analytic_select_group)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
        }

        // Each edit reruns the presenter query with the whole field text as the filter; while
        // mPresenter is still null the call is skipped.
        binding.inputUnits.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mPresenter?.onGetGroups(s.toString())
            }
        })

        binding.inputUnits.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                MainApp.hideKeyboard(applicationContext, v)
            }
        }

        binding.swipeRefreshUnit.setOnRefreshListener { mPresenter?.onUpdateUnits() }

        val units = binding.listUnit

        val layoutManager = LinearLayoutManager(applicationContext)
        units.layoutManager = layoutManager
        units.addItemDecoration(DividerItemDecoration(this, layoutManager.orientation))
        // Starts with no groups; real data replaces this adapter in showData once the presenter
        // answers.
        listAdapter = GroupListAdapter(applicationContext, emptyList(), this, mMultiselect)
        units.adapter = listAdapter
        changeEmptyTextVisibility(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init, which passes the mode to the first adapter.
        mMultiselect = intent.getBooleanExtra(MULTISELECT, false)
        init()
        // Created after init, so the listeners set up there reach it only through the nullable
        // field.
        mPresenter = SelectUnitsPresenterImpl(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen and keeps whatever filter text is already in the
        // field.
        mPresenter?.onGetGroups(binding.inputUnits.text.toString())
    }

    override fun onStop() {
        super.onStop()
        val view = currentFocus
        if (view != null) MainApp.hideKeyboard(applicationContext, view)
    }

    override fun showRefreshData(show: Boolean) {
        binding.swipeRefreshUnit.isRefreshing = show
    }

    override fun showData(unitsGroups: List<UnitsGroup>, user: User) {
        // Every result, including each filter keystroke, builds a fresh adapter, which takes over
        // the groups already checked.
        val checked = listAdapter
        listAdapter = GroupListAdapter(applicationContext, unitsGroups, this, mMultiselect)
        // If groups 3 and 7 were checked and the new filter hides 7, the new adapter still holds
        // both ids, so a later confirm returns 3 and 7.
        checked?.let { listAdapter!!.selectedIds.addAll(it.selectedIds); listAdapter!!.selectedNames.addAll(it.selectedNames) }
        binding.listUnit.adapter = listAdapter
        changeEmptyTextVisibility(unitsGroups.isEmpty())
    }

    override fun enableButton(state: Boolean) {}

    override fun onMyListItemClick(id: Long, name: String) {
        // In multi mode a tap returns nothing here, and the choice goes out only through the
        // confirm menu item.
        if (!mMultiselect) {
            val bl = Bundle()
            bl.putStringArray(SELECTED_NAMES, arrayOf(name))
            bl.putLongArray(SELECTED_IDS, longArrayOf(id))

            val intent = Intent()
            // The id is sent twice, as EXTRA_RETURN_RESULT and as SELECTED_IDS in the bundle, next
            // to the name under SELECTED_NAMES.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, longArrayOf(id))
            intent.putExtras(bl)
            setResult(RESULT_OK, intent)
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Packs the adapter's selected ids and names in the same layout as the single-select path.
     * ArrayUtils.toPrimitive turns the boxed ids into a long array, so ids 5 and 9 become
     * longArrayOf(5, 9) in both extras.
     */
    private fun setResults() {
        val bl = Bundle()
        bl.putStringArray(SELECTED_NAMES, listAdapter!!.selectedNames!!.toTypedArray())
        val ids = listAdapter!!.selectedIds!!.toTypedArray()
        bl.putLongArray(SELECTED_IDS, ArrayUtils.toPrimitive(ids))

        val intent = Intent()
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, ArrayUtils.toPrimitive(ids))
        intent.putExtras(bl)
        setResult(RESULT_OK, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The confirm item is inflated only in multi mode, so action_confirm can be chosen only
        // there.
        if (mMultiselect) {
            menuInflater.inflate(R.menu.menu_confirm, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Home, shown with a close icon, goes back without setting a result in this activity.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        when (item.itemId) {
            R.id.action_confirm -> {
                // The result is set before going back so that it is in place when the screen
                // closes.
                setResults()
                onBackPressedDispatcher.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Keys shared with callers: MULTISELECT is read from the starting intent, and the other
         * two label the returned extras.
         */
        const val MULTISELECT = "multiSelect"
        const val SELECTED_NAMES = "names"
        const val SELECTED_IDS = "ids"
    }
}
