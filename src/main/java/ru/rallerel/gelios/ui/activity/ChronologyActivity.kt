/*
 * Lists a unit's chronology for the id and name given as intent extras. The range runs from local
 * midnight of the creation day up to now, in Unix seconds. Data is requested on each onStart and
 * on each pull-to-refresh. The presenter answers through showData, which swaps the adapter, and
 * through showProgress, which drives the refresh spinner; it is stopped in onStop.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityRecycleViewBinding
import ru.rallerel.gelios.ui.adapter.ChronologyListAdapter
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.mvp.presenter.ChronologyPresenter
import ru.rallerel.gelios_core.mvp.presenter.ChronologyPresenterImpl
import ru.rallerel.gelios_core.mvp.views.ChronologyView
import java.util.Calendar

class ChronologyActivity : BaseAppCompatActivity(R.layout.activity_recycle_view), ChronologyView {

    override val binding by ActivityViewBindingDelegate<ActivityRecycleViewBinding> {
        ActivityRecycleViewBinding.inflate(layoutInflater)
    }

    /**
     * If the extra is missing, onCreate sets this to 0, not -1.
     */
    var mId: Long = -1
    /**
     * Used as the toolbar title, and null when the extra is absent.
     */
    var mName: String? = ""
    private var listAdapter: ChronologyListAdapter? = null
    private var mPresenter: ChronologyPresenter? = null
    /**
     * Set once in init and never advanced. For example, a screen opened at 23:00 and refreshed at
     * 01:00 the next day queries 25 hours.
     */
    var fromDate: Calendar? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mId = intent.getLongExtra(UNIT_ID_KEY, 0)
        mName = intent.getStringExtra(UNIT_NAME_KEY)
        binding.headerContainer.visibility = View.GONE
        init()
        mPresenter = ChronologyPresenterImpl(applicationContext, this)
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            title = mName
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
        // Milliseconds are not cleared, but the later division by 1000 truncates them. For
        // example, 00:00:00.437 becomes the whole second of midnight.
        val mCalendar = Calendar.getInstance()
        mCalendar.set(Calendar.HOUR_OF_DAY, 0)
        mCalendar.set(Calendar.MINUTE, 0)
        mCalendar.set(Calendar.SECOND, 0)
        fromDate = mCalendar
        binding.swipeRefreshUnit.setOnRefreshListener {
            mPresenter!!.onGetData(
                mId,
                fromDate!!.timeInMillis / 1000,
                System.currentTimeMillis() / 1000
            )
        }

        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext)
        binding.listUnit.layoutManager = mLayoutManager
        binding.listUnit.addItemDecoration(
            DividerItemDecoration(
                this,
                (mLayoutManager as LinearLayoutManager).orientation
            )
        )

        // Starts with an empty list, so the view has an adapter before the first results arrive.
        listAdapter = ChronologyListAdapter(applicationContext, java.util.ArrayList())
        binding.listUnit.adapter = listAdapter
    }

    override fun onStart() {
        super.onStart()
        // This runs on every return to the foreground, with the same start and a fresh end time.
        mPresenter!!.onGetData(
            mId,
            fromDate!!.timeInMillis / 1000,
            System.currentTimeMillis() / 1000
        )
    }

    override fun onStop() {
        super.onStop()
        mPresenter!!.onStop()
    }

    override fun showData(results: List<ChronologyView.ListItem>?) {
        // Each result builds a new adapter instead of updating the old one, and a null list is
        // passed through as given.
        listAdapter = ChronologyListAdapter(applicationContext, results)
        binding.listUnit.adapter = listAdapter
    }

    override fun showProgress(show: Boolean) {
        // Because the spinner follows the presenter, it also shows during loads started from
        // onStart, not only on pull.
        binding.swipeRefreshUnit.isRefreshing = show
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressedDispatcher.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val UNIT_ID_KEY = "id"
        const val UNIT_NAME_KEY = "name"
    }

}
