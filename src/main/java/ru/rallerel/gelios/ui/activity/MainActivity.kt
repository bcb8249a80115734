/*
 * Hosts the app's main screen: five tabs in a ViewPager with swiping turned off, two side drawers,
 * back-press handling, an in-app update check and a prompt to open downloaded reports. onCreate
 * runs init, which builds the pager and its adapter, wires the tab icons and page listener, sets
 * up the drawers, starts the update check and creates the download receiver. That receiver must
 * exist before onResume registers it, and onPause unregisters it. SectionsPagerAdapter records
 * each live page fragment by position, and back handling, page selection and findFragment all read
 * that record. Between onStart and onStop the activity listens on EventBus for drawer-close
 * events, and closing a drawer refreshes units through a subscription that onStop cancels.
 */
package ru.rallerel.gelios.ui.activity

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.rallerel.gelios.DownloadService
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityMainBinding
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.fragment.TabAnalyticFragment
import ru.rallerel.gelios.ui.fragment.TabFragment
import ru.rallerel.gelios.ui.fragment.TabMapFragment
import ru.rallerel.gelios.ui.newscreens.account.view.AccountFragment
import ru.rallerel.gelios.ui.newscreens.geofences.main.view.GeofencesMainFragment
import ru.rallerel.gelios.ui.newscreens.monitoring.view.MonitoringFragment
import ru.rallerel.gelios.utils.PdfViewerProvider
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions

/**
 * Implements the fragments' progress listener by showing or hiding a single shared progress bar in
 * the layout.
 */
class MainActivity : BaseAppCompatActivity(
    R.layout.activity_main
), BaseFragment.ProgressDialogListener {
    override val binding: ActivityMainBinding by viewBinding<ActivityMainBinding>()
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Built in initDrawer with the same strings as mDrawerToggle, but only mDrawerToggle has its
     * drawer indicator enabled.
     */
    private var mDrawerToggleR: ActionBarDrawerToggle? = null
    /**
     * Stays null until init runs from onCreate, so the later !! uses rely on onCreate having
     * finished first.
     */
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    /**
     * Starts as a non-null placeholder, so updateUnits and onStop can check and unsubscribe it
     * without null checks.
     */
    private var subscriptionUnitsUpdate: Subscription = Subscriptions.empty()

    /**
     * Created in initDownloadReceiver, registered in onResume and unregistered in onPause; the !!
     * in both places relies on init having created it.
     */
    private var downloadCompletedReceiver: BroadcastReceiver? = null

    //Время последнего нажатия НАЗАД, для выхода из приложения двойным нажатием
    private var lastBackPressedTime = 0L

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()

        // Back presses pass through three stages in order: close the map tab's full-info panel,
        // let the current fragment handle the press, then exit on a second press within two
        // seconds.
        onBackPressedDispatcher.addCallback {
            // If no fragment is registered at the current position, the press is still consumed
            // here and nothing happens.
            val currentFragment = mSectionsPagerAdapter?.getRegisteredFragment(
                binding.container.currentItem
            ) ?: return@addCallback

            // The class is compared exactly, so a subclass of TabMapFragment would not match this
            // branch.
            if (currentFragment.javaClass == TabMapFragment::class.java &&
                (currentFragment as TabMapFragment).closeFullInfo()
            ) {
                return@addCallback
            }

            if (currentFragment.onBackPressed()) {
                return@addCallback
            }

            val currentTime = System.currentTimeMillis()
            // Example: presses at 10000 ms and 11500 ms differ by 1500, which is under 2000, so
            // the app exits; a press at 12500 ms after one at 10000 ms shows the toast again and
            // resets the timestamp.
            if (currentTime - lastBackPressedTime < 2000L) {
                // The callback removes itself first; otherwise the dispatcher would hand the press
                // back to this same callback instead of the default handling that closes the
                // activity.
                remove()
                onBackPressedDispatcher.onBackPressed()
            } else {
                lastBackPressedTime = currentTime
                Toast.makeText(this@MainActivity, R.string.repeat_for_close_app, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        registerDownloadReceiver()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(downloadCompletedReceiver!!)
    }

    /**
     * Builds the whole screen once and is called only from onCreate.
     */
    private fun init() {
        // Set up the ViewPager with the sections adapter.
        binding.container.setPagingEnabled(false)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        binding.container.adapter = mSectionsPagerAdapter
        // Setting the limit to the page count (5) keeps every page alive.
        // FragmentStatePagerAdapter then never destroys one, so registeredFragments can hold all
        // five.
        binding.container.offscreenPageLimit = mSectionsPagerAdapter!!.count
        // Rebuilds the tabs from the adapter, so the custom tab views below must be set after this
        // call.
        binding.tabs.setupWithViewPager(binding.container)

        //Иконки табов
        binding.tabs.apply {
            // Tab indexes 0 to 4 must follow the same order as the pages in
            // SectionsPagerAdapter.getItem.
            getTabAt(0)?.setCustomView(R.layout.tab_monitoring)
            getTabAt(1)?.setCustomView(R.layout.tab_map)
            getTabAt(2)?.setCustomView(R.layout.tab_analytic)
            getTabAt(3)?.setCustomView(R.layout.tab_geofences)
            getTabAt(4)?.setCustomView(R.layout.tab_settings)
        }

        binding.container.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Each branch leaves the drawers locked closed; the map branch locks the left and
                // right sides separately. Only pages that are TabFragment instances then get
                // tabSelected.
                override fun onPageSelected(position: Int) {
                    val fragment = mSectionsPagerAdapter?.getRegisteredFragment(position)
                    when {
                        // A position whose fragment has not been instantiated yet gives null.
                        fragment == null -> binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        fragment.javaClass == TabMapFragment::class.java -> {
                            binding.drawerLayout.run {
                                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT)
                                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
                            }
                        }
                        else -> {
                            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        }
                    }
                    (fragment as? TabFragment)?.tabSelected()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
        )

        binding.container.currentItem = 0
        initDrawer()

        //Запускаем проверку обновления приложения
        checkVersion(this)
        //Создаем ресивер для обработки окончания загрузки отчета
        initDownloadReceiver()
    }

    private fun checkVersion(context: Context) {
        // The check is asynchronous and only a success is handled; a failed info task does
        // nothing.
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                try {
                    // Starts the flexible (background) update flow only when an update is
                    // available and that type is allowed; 999 is the request code the result comes
                    // back with.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        this,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build(),
                        999
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // A failure to launch the update flow is only logged, and the screen carries
                    // on normally.
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initDownloadReceiver() {
        downloadCompletedReceiver = object : BroadcastReceiver() {
            // Ignores broadcasts with any other action, and also ignores ones that carry no report
            // URI.
            override fun onReceive(context: Context?, intent: Intent) {
                if (intent.action == ACTION_REPORT_DOWNLOADED) {
                    val reportUri = intent.getStringExtra(EXTRA_DOWNLOADED_REPORT_URI)
                    reportUri ?: return
                    // A missing flag counts as non-PDF, so the report then goes to the external
                    // viewer path.
                    val isPdf = intent.getBooleanExtra(EXTRA_IS_PDF, false)
                    showOpenReportDialog(reportUri, isPdf)
                }
            }
        }
    }

    private fun registerDownloadReceiver() {
        // A new filter is built on each resume, matching only the report-downloaded action.
        val intentFilter = IntentFilter(ACTION_REPORT_DOWNLOADED).apply {
            priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(downloadCompletedReceiver!!, intentFilter)
    }

    /**
     * The dialog cannot be cancelled, so the user must pick yes or no. Yes opens a PDF in the
     * in-app viewer and sends any other format to an external app.
     */
    private fun showOpenReportDialog(reportUri: String, isPdf: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(R.string.report_downloaded_title)
            .setMessage(R.string.report_downloaded_message)
            .setCancelable(false)
            .setNegativeButton(R.string.report_dialog_no) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.report_dialog_yes) { dialog, _ ->
                if (isPdf)
                    showDownloadedReport(reportUri)
                else {
                    //Открываем другой формат файла, как умеем
                    val showIntent = DownloadService.createViewReportIntent(this, reportUri)
                    // runCatching catches any failure from startActivity, for example when no
                    // installed app handles the intent, and shows a toast in its place.
                    runCatching {
                        startActivity(showIntent)
                    }.onFailure {
                        Toast.makeText(this, "App for report displaying was not found", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                // Runs after either branch, so the dialog closes whether or not a viewer opened.
                dialog.dismiss()
            }
            .show()
    }

    private fun showDownloadedReport(reportUri: String) {
        PdfViewerProvider.openPdfViewer(this@MainActivity, reportUri)
    }

    /**
     * Both drawers share one DrawerLayout, so the listener added here fires for either side.
     */
    private fun initDrawer() {
        mDrawerToggle = object : ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.drawer_open,
            R.string.drawer_close
        ) {}
        mDrawerToggleR = object : ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.drawer_open,
            R.string.drawer_close
        ) {}
        mDrawerToggle!!.isDrawerIndicatorEnabled = true

        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {
                // Every close of either drawer starts a unit refresh.
                updateUnits()
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
    }

    /**
     * Cancels any refresh still running before starting a new one, so at most one is pending.
     * Emissions arrive on the main thread, and the observer does nothing with results, errors or
     * completion.
     */
    fun updateUnits() {
        if (!subscriptionUnitsUpdate.isUnsubscribed) {
            subscriptionUnitsUpdate.unsubscribe()
        }
        subscriptionUnitsUpdate = ModelImpl.getInstance().updateUnits()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(t: Any?) {}
            })
    }

    /**
     * Expects a Gravity side value, such as Gravity.LEFT or Gravity.RIGHT, naming the drawer to
     * open.
     */
    fun openDrawer(drawerGravity: Int) {
        binding.drawerLayout.openDrawer(drawerGravity)
    }

    override fun showProgressDialog() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressDialog() {
        binding.progressBar.visibility = View.GONE
    }

    fun openMapTab() {
        // Position 1 is TabMapFragment in SectionsPagerAdapter.getItem.
        binding.container.currentItem = 1
    }

    /**
     * метод отображает трек на вкладке карты
     */
    fun showTrackFragment(id: Long, from: Long, till: Long) {
        // Does nothing if the map page is not registered yet.
        findFragment(TabMapFragment::class.java)
            ?.showTrack(id, from, till)
    }

    fun showFullInfoFragment(id: Long, name: String) {
        findFragment(TabMapFragment::class.java)
            ?.showFullInfo(id, name)
    }

    /**
     * Returns the first registered page of the given class. The loop index is used as a position
     * key, so it checks positions 0 to size minus 1.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> findFragment(requiredInstance: Class<T>): T? {
        for (i in 0 until mSectionsPagerAdapter!!.registeredFragments.size()) {
            val fragment = mSectionsPagerAdapter?.getRegisteredFragment(i)
            fragment ?: continue
            if (requiredInstance.isInstance(fragment)) {
                return if (fragment is Fragment) fragment as T else null
            }
        }
        return null
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so drawer events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Cancels a pending unit refresh so its callbacks do not run after the activity stops.
        if (!subscriptionUnitsUpdate.isUnsubscribed) {
            subscriptionUnitsUpdate.unsubscribe()
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseDrawerPanelEvent) {
        // Position 0 closes the left drawer and 1 the right; any other value is ignored.
        when (event.position) {
            0 -> {
                binding.drawerLayout.closeDrawer(Gravity.LEFT)
            }
            1 -> {
                binding.drawerLayout.closeDrawer(Gravity.RIGHT)
            }
        }
    }

    private fun openPlayMarket() {
        val appPackageName = packageName
        // Tries the store app's market scheme first and falls back to the web page when no app
        // handles that scheme.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (ignored: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * An inner class so getPageTitle can read the activity's applicationContext.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Keyed by page position: filled in instantiateItem and cleared in destroyItem, so it
         * holds only fragments the pager currently has.
         */
        var registeredFragments = SparseArray<BaseFragment<*>>()

        override fun getItem(position: Int): Fragment {
            val fragment = when (position) {
                0 -> MonitoringFragment()
                1 -> TabMapFragment()
                2 -> TabAnalyticFragment()
                3 -> GeofencesMainFragment()
                4 -> AccountFragment()
                else -> null
            }
            // getCount limits positions to 0 to 4, so the pager never reaches the plain Fragment
            // fallback.
            return fragment ?: Fragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return applicationContext.resources.getString(
                when (position) {
                    0 -> R.string.tab_button_monitoring
                    1 -> R.string.tab_map_title
                    2 -> R.string.tab_analytic_title
                    3 -> R.string.tab_button_geofences
                    4 -> R.string.tab_profile_title
                    else -> R.string.app_name
                }
            )
        }

        override fun getCount(): Int {
            return 5
        }

        /**
         * The superclass either returns a fragment the FragmentManager restored or creates one
         * through getItem. Either way it is recorded under its position, and the cast requires
         * every page to be a BaseFragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as BaseFragment<*>
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The entry is removed before the superclass tears the fragment down, so the map never
            // points at a destroyed page.
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        fun getRegisteredFragment(position: Int): BaseFragment<*>? {
            // SparseArray.get gives null for a missing key, and runCatching also turns any thrown
            // exception into null.
            return runCatching { registeredFragments.get(position) }.getOrNull()
        }
    }

    /**
     * The broadcast action and extra keys read by the download receiver; a sender must use these
     * same constants to reach it.
     */
    companion object {
        const val ACTION_REPORT_DOWNLOADED = "ru.rallerel.gelios.ui.activity.ACTION_REPORT_DOWNLOADED"
        const val EXTRA_DOWNLOADED_REPORT_URI = "ru.rallerel.gelios.ui.activity.EXTRA_DOWNLOADED_REPORT_URI"
        const val EXTRA_IS_PDF = "ru.rallerel.gelios.ui.activity.EXTRA_IS_PDF"
    }
}
