/*
 * Shows the notifications for a time range passed in the launching intent and opens a map panel
 * for a chosen one. onCreate reads the range, builds the toolbar and list, then creates the
 * presenter. onStart asks the presenter to load, and the presenter answers through
 * showNotifications and showProgress. A click goes to the presenter, which calls back showFullInfo
 * to put a fragment tagged "sf" in the sliding frame. Back presses remove that fragment before
 * leaving the screen.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.adapter.NotificationsListAdapter
import ru.rallerel.gelios.ui.fragment.MapNotificationFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios.databinding.ActivityRecycleViewBinding
import ru.rallerel.gelios_core.mvp.model.entity.Notification
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.presenter.NotificationsPresenter
import ru.rallerel.gelios_core.mvp.presenter.NotificationsPresenterImpl
import ru.rallerel.gelios_core.mvp.views.NotificationsView

class NotificationsListActivity : BaseAppCompatActivity(R.layout.activity_recycle_view), NotificationsView,
	NotificationsListAdapter.onItemSelectedListener {

	/**
	 * Intent extra keys for the start and end of the range the list covers.
	 */
	companion object {
		const val TIME_FROM_KEY = "from"
		const val TIME_TO_KEY = "to"
	}

	// The binding class is inflated with the activity's own inflater
	override val binding: ActivityRecycleViewBinding by ActivityViewBindingDelegate {
		ActivityRecycleViewBinding.inflate(layoutInflater)
	}

	private var listAdapter: NotificationsListAdapter? = null
	/**
	 * Created in onCreate only after init() returns, so it is still null while init() runs; the
	 * refresh listener and onStart read it later with !!.
	 */
	private var mPresenter: NotificationsPresenter? = null

	var timeFrom: Long = 0
	var timeTo: Long = 0

	/**
	 * Holds the fragment last shown in the sliding frame; onStart fetches it again from the
	 * fragment manager by the "sf" tag, so after recreation it points at the restored panel or is
	 * null.
	 */
	private var mSlidingFragment: Fragment? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// A missing extra gives 0 for that bound; both values go unchanged to every load request.
		timeFrom = intent.getLongExtra(TIME_FROM_KEY, 0)
		timeTo = intent.getLongExtra(TIME_TO_KEY, 0)

		binding.headerContainer.visibility = View.GONE

		init()

		mPresenter = NotificationsPresenterImpl(applicationContext, this)

		// The callback first tries to close the map panel. If none is open it removes itself and
		// dispatches back again, so the next handler or the default finish runs; without remove()
		// the second dispatch would reach this same callback again.
		onBackPressedDispatcher.addCallback {
			if (!closeFullInfo()) {
				this.remove()
				onBackPressedDispatcher.onBackPressed()
			}
		}
	}

	private fun init() {
		setSupportActionBar(binding.toolbar)
		val ab = supportActionBar
		if (ab != null) {
			ab.setTitle(R.string.analytic_notification_list_title)
			ab.setDisplayHomeAsUpEnabled(true)
			ab.setHomeAsUpIndicator(R.drawable.ic_close)
		}
		binding.swipeRefreshUnit.setOnRefreshListener { mPresenter!!.onGetNotifications(timeFrom, timeTo) }

		val layoutManager = LinearLayoutManager(applicationContext)
		binding.listUnit.apply {
			this.layoutManager = layoutManager
			addItemDecoration(
				DividerItemDecoration(
					this@NotificationsListActivity, layoutManager.orientation
				)
			)
			// The first adapter is an empty placeholder built without an item listener;
			// showNotifications replaces it with one that has this activity as listener.
			listAdapter = NotificationsListAdapter(
				applicationContext,
				ArrayList()
			)
			adapter = listAdapter
		}
		// The empty-list message shows until the first results arrive.
		changeEmptyTextVisibility(true)
	}

	private fun changeEmptyTextVisibility(isVisible: Boolean) {
		// If finding or updating the view throws, the error is swallowed and the visibility stays
		// as it was.
		try {
			val view = findViewById<TextView>(R.id.tvEmptyNotifications)
			if (isVisible) {
				view.visibility = View.VISIBLE
			} else {
				view.visibility = View.GONE
			}
		} catch (ignored: Throwable) {

		}
	}

	override fun onStart() {
		super.onStart()
		// Loads on every start, so coming back to the screen fetches the same time range again.
		mPresenter!!.onGetNotifications(timeFrom, timeTo)

		mSlidingFragment = supportFragmentManager.findFragmentByTag("sf")
	}

	override fun onStop() {
		super.onStop()
		// Paired with the load in onStart.
		mPresenter!!.onStop()
	}

	override fun showNotifications(results: List<Notification>) {
		// Each result set gets a new adapter instead of updating the old one. The empty text shows
		// only for zero results.
		listAdapter =
			NotificationsListAdapter(
				applicationContext,
				results,
				this
			)
		binding.listUnit.adapter = listAdapter
		changeEmptyTextVisibility(results.isEmpty())
	}

	override fun showProgress(show: Boolean) {
		binding.swipeRefreshUnit.isRefreshing = show
	}

	override fun onItemClicked(item: Notification) {
		mPresenter?.showFullInfo(item)
	}

	override fun showFullInfo(item: Notification, unit: UnitModel) {
		val notificationID = item.id
		// A notification with a null or empty location string returns here before any fragment is
		// built, so nothing opens for it.
		val locationString = item.getLocationString()?.let {
			if (it.isEmpty()) {
				return
			}

			it
		} ?: return

		val notificationText = item.message
		val notificationTime = item.time

		mSlidingFragment = MapNotificationFragment.buildFraglent(
			notificationID,
			unit.name,
			notificationText,
			locationString,
			notificationTime
		)

		supportFragmentManager.apply {
			// replace() swaps out any panel already in the frame, so a new click shows the new
			// panel in its place.
			beginTransaction()
				.replace(R.id.sliding_frame, mSlidingFragment!!, "sf")
				.commit()
		}
	}

	/**
	 * Returns true when a panel tagged "sf" was found and its removal committed, false otherwise;
	 * the back callback uses this to decide whether to leave.
	 */
	fun closeFullInfo(): Boolean {
		val controlFragment = supportFragmentManager.findFragmentByTag("sf")
		if (controlFragment != null) {
			supportFragmentManager.apply {
				beginTransaction()
					.remove(controlFragment)
					.commit()
			}
			return true
		}
		return false
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up arrow, shown as a close icon, goes through the back dispatcher, so it first
		// closes an open panel just as a back press does.
		if (item.itemId == android.R.id.home) {
			onBackPressedDispatcher.onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}
}
