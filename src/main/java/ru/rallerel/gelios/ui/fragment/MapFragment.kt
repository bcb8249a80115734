/*
 * Runs the map screen. A child MapViewFragment draws the units and geofences that the presenter
 * exposes as observables, and this fragment opens one bottom sheet at a time above the map, either
 * unit info or geofence, both added under a single shared tag. The presenter is built once in
 * onCreate and survives activity recreation through retainInstance. It is attached in onStart and
 * detached in onStop, where the map listeners and the EventBus registration are also undone. The
 * followed unit id, zoom and map center are written to MainPrefs on stop and pause, and a saved
 * follow id is posted again as a FocusOnItemEvent when the view is created.
 */
package ru.rallerel.gelios.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import io.github.pelrato.maphelper.map.entity.MHGeoPoint

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.events.DeleteZoneEvent
import ru.rallerel.gelios.ui.newscreens.MapChronologyManager
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.GeofenceSheetCallback
import ru.rallerel.gelios.ui.newscreens.geofencesheet.main.view.GeofenceSheetMainFragment
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.UnitInfoCallback
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.view.UnitInfoFragment
import ru.rallerel.gelios.ui.showErrorSnackbar
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.presenter.MapPresenter
import ru.rallerel.gelios_core.mvp.presenter.MapPresenterImpl
import ru.rallerel.gelios_core.mvp.views.MapViewA

/**
 * Acts as the presenter's view and as the listener for marker, zone, location and popup events
 * raised by its child fragments.
 */
class MapFragment : Fragment(),
    MapViewA,
    MapViewFragment.OnMarkerClickedListener,
    PopUpFragment.PopUpFrugmentListener,
    PopUpZoneFragment.PopUpFrugmentListener {

    private val logger: Logger = LoggerFactory.getLogger(MapFragment::class.java)

    /**
     * Set anew by findViews on each view creation; every non-null assertion below assumes the
     * child map fragment was found.
     */
    var mapFragment: MapViewFragment? = null

    var mPresenter: MapPresenter? = null
    /**
     * Holds the last popup built by the old popup methods; closeInfo, infoWindowUnitId and
     * isInfoWindowVisible act on it only while it is visible.
     */
    var infoWindow: Fragment? = null

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        // With the instance retained, onCreate runs once per fragment rather than once per
        // activity, so the presenter and its state outlive rotations.
        retainInstance = true
        mPresenter =
            MapPresenterImpl(
                context,
                getString(R.string.default_geofence_group_name)
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.content_main_map,
            container,
            false
        )
        // Must run before onStart, which dereferences mapFragment.
        findViews(root)
        // A geofence sheet restored with the view has lost its callback, which lives in a field.
        (childFragmentManager.findFragmentByTag(UNIT_INFO_BOTTOM_SHEET_TAG) as? GeofenceSheetMainFragment)
            ?.geofenceSheetCallback = createGeofenceSheetCallback()
        init()

        // Focus again on the unit that was followed before
        val savedFollowingIdInPrefs = MainPrefs.followForUnit
        // A negative id means no unit is followed; onStop writes the presenter's followingList
        // here. This fragment registers with EventBus only in onStart, so the event reaches other
        // subscribers.
        if (savedFollowingIdInPrefs >= 0) {
            EventBus.getDefault().post(
                FocusOnItemEvent(
                    savedFollowingIdInPrefs,
                    FocusOnItemEvent.ItemType.UNIT
                )
            )
        }

        return root
    }

    private fun findViews(
        root: View
    ) {
        try {
            // commitNow runs the add at once, so the lookup below can find the child. A restored
            // map view is kept, not stacked. Any throw is swallowed, and the lookup then gives
            // null.
            if (childFragmentManager.fragments.none { it is MapViewFragment }) {
                childFragmentManager.beginTransaction()
                    .add(
                        R.id.child_fragment,
                        MapViewFragment::class.java,
                        null
                    )
                    .commitNow()
            }
        } catch (ignored: Throwable) {
            // ignored
        }

        // By type, as a restored sheet can sit in the same container above the map view.
        mapFragment = childFragmentManager.fragments.filterIsInstance<MapViewFragment>().firstOrNull()

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // showUnitInfoBottomSheet is where this fragment stores objects tied to the current map
        // view in Injector.
        Injector.clearMapFragmentScopeRefs()
    }


    override fun onStart() {
        super.onStart()

        // onStart and onStop mirror each other: attach, subscribe the map and register here, then
        // detach, remove listeners and unregister there.
        mPresenter!!.onViewAttached(this)

        mapFragment!!.showUnits(mPresenter!!.unitsObservable)
        mapFragment!!.showGeoZones(mPresenter!!.geoZoneObservable)

        // From here until onStop, onMessageEvent receives DeleteZoneEvent.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        mPresenter!!.onViewDetached()

        mapFragment!!.removeUnitsListener()
        mapFragment!!.removeZonesListener()

        // Persist the id of the followed unit
        val currentFollowingIdInPresenter = mPresenter!!.followingList
        // Prefs are written only when the followed id has changed.
        if (MainPrefs.followForUnit != currentFollowingIdInPresenter) {
            MainPrefs.followForUnit = currentFollowingIdInPresenter
        }

        EventBus.getDefault().unregister(this)
    }

    override fun focusUnits(
        units: List<UnitModel>,
        zoom: Boolean,
        openInfoCard: Boolean
    ) {
        // The work is posted to the view's queue so it runs on the main thread after pending
        // layout; requireView throws if the view is already gone.
        requireView().post {
            bottomSheetShown(false)
            // openInfoCard wins over zoom. Any throw is swallowed, so an empty list, where
            // units[0] fails, simply does nothing.
            try {
                if (openInfoCard) {
                    showInfo(units[0])
                } else if (zoom) {
                    mapFragment!!.focusOnTrackedUnit(units[0])
                }
            } catch (throwable: Throwable) {
            }
        }
    }

    override fun focusZone(
        units: List<Geozone>?,
        openInfoCard: Boolean
    ) {
        requireView().post {
            // True when a geofence sheet is already visible or a card is about to open; the map
            // uses it when focusing the zones.
            val isFocusedOnHidden = bottomSheetShown(true) || openInfoCard
            mapFragment!!.focusOnZones(
                units,
                isFocusedOnHidden
            )
            try {
                if (openInfoCard) {
                    // A null or empty list throws here and is swallowed, leaving only the map
                    // focus done above.
                    showInfo(units?.get(0)!!)
                }
            } catch (throwable: Throwable) {
            }
        }
    }

    override fun focusLocation() {
        requireView().post { mapFragment!!.setMyLocation() }
    }

    override fun onMarkerClicked(
        unit: UnitModel
    ) {
        // The sheet opens first, then the click is announced so other subscribers can follow the
        // same unit.
        showInfo(unit)

        // Announce the clicked unit as the focused item
        EventBus.getDefault().post(
            FocusOnItemEvent(
                unit.id,
                FocusOnItemEvent.ItemType.UNIT
            )
        )
    }

    override fun onLocationClicked() {
        // Tapping the location control stops following any unit.
        mPresenter!!.clearFollowingList()
    }

    override fun onZoneClicked(
        unit: Geozone
    ) {
        showInfo(unit)
    }

    /**
     * Opens the unit sheet, centers on the unit and hides the location control for it.
     */
    fun showInfo(
        unit: UnitModel
    ) {
        showUnitInfoBottomSheet(unit)
        mapFragment!!.focusOnClickedUnit(unit)
        mapFragment!!.hideLocationControl(true, unit)
    }

    /**
     * Show the popup info window for a unit
     *
     * @param unit Model of unit to get data for info window
     */
    private fun showOldUnitInfoView(
        unit: UnitModel
    ) {
        val args = Bundle()
        args.putLong("unit_id", unit.id)
        args.putString("unit", unit.name)
        args.putBoolean("is_free", unit.isFree)

        infoWindow = PopUpFragment()
        infoWindow!!.arguments = args
        childFragmentManager.beginTransaction()
            .disallowAddToBackStack()
            .replace(R.id.popup_fragment_m, infoWindow!!)
            .commit()
    }

    private fun showUnitInfoBottomSheet(unit: UnitModel) {
        // If a unit sheet is already visible nothing changes; clicking unit B while A's sheet
        // shows leaves A's sheet in place.
        if (bottomSheetShown(false)) return
        // Both sheet types share the tag and container, so a visible geofence sheet is removed
        // before the unit sheet is added; both commits run in order.
        if (bottomSheetShown(true)) closeInfo()

        val mapChronologyManager = mapFragment!!.mapChronologyManager
        // The sheet gets its chronology manager and callback through Injector rather than through
        // arguments.
        Injector.mapChronologyManager = mapChronologyManager
        Injector.unitInfoCallback = createUnitInfoCallback(mapChronologyManager)

        val unitFragment = UnitInfoFragment.newInstance(unit.id, unit.isFree)

        // Added, not replaced, so the map view stays underneath in the same container.
        childFragmentManager.beginTransaction()
            .disallowAddToBackStack()
            .add(R.id.child_fragment, unitFragment, UNIT_INFO_BOTTOM_SHEET_TAG)
            .commit()
    }

    private fun createUnitInfoCallback(
        mapChronologyManager: MapChronologyManager
    ) = object : UnitInfoCallback {
        // Closing the unit sheet clears its map overlay, drops the padding to zero and stops
        // following the unit.
        override fun onHidden() {
            mapChronologyManager.clearShownOverlay()
            closeInfo()
            setButtonGeoAppPadding(0)
            setZoomBlockPadding(0)
            mPresenter!!.setFocusOnUnitUpdates(false)
        }

        override fun switchUnitFollowing(follow: Boolean) {
            mPresenter!!.setFocusOnUnitUpdates(follow)
        }

        override fun onBottomPaddingChanged(padding: Int) {
            setButtonGeoAppPadding(padding)
            setZoomBlockPadding(padding)
        }
    }

    /**
     * Tells which sheet is open by the instance type behind the shared tag. A fragment that is
     * added but not yet visible, as right after an asynchronous commit, counts as not shown.
     */
    private fun bottomSheetShown(isGeofence: Boolean): Boolean {
        try {
            val unitInfoFragment = childFragmentManager.findFragmentByTag(UNIT_INFO_BOTTOM_SHEET_TAG)
            if (unitInfoFragment != null && unitInfoFragment.isVisible) {
                // Example: with a visible geofence sheet, the true call returns true and the false
                // call returns false.
                return if (isGeofence) unitInfoFragment is GeofenceSheetMainFragment else unitInfoFragment is UnitInfoFragment
            }
        } catch (ignored: Throwable) {
            // ignored
        }
        return false
    }

    private fun setButtonGeoAppPadding(padding: Int) {
        mapFragment?.binding?.buttonOpenGeoApp?.apply {
            // Assumes a RelativeLayout parent and changes only the bottom margin, keeping the
            // other three.
            val params = layoutParams as RelativeLayout.LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, padding)
            layoutParams = params
            requestLayout()
        }
        mapFragment?.binding?.switchFollowUnit?.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, padding)
            layoutParams = params
            requestLayout()
        }
    }

    private fun setZoomBlockPadding(padding: Int) {
        mapFragment?.binding?.viewMapZoom?.zoomBlock?.apply {
            val params = layoutParams as FrameLayout.LayoutParams
            // The zoom block moves less than the sheet: a padding of 180 gives a bottom margin of
            // 100, and 0 resets it. The other margins are forced to 0.
            params.setMargins(0, 0, 0, (padding / 1.8f).roundToInt())
            layoutParams = params
            requestLayout()
        }
    }

    fun showInfo(
        unit: Geozone
    ) {
        // Unlike the unit case, no map focus is done here and the location control is hidden
        // without a unit.
        showGeofenceBottomSheet(unit)
        mapFragment!!.hideLocationControl(false, null)
    }

    /**
     * Show the popup info window for a geofence
     *
     * @param geofence Model of this geozone
     */
    private fun showOldGeofenceInfoView(
        geofence: Geozone
    ) {
        infoWindow = PopUpZoneFragment.newInstance(
            geofence.id,
            geofence.title
        )
        childFragmentManager.beginTransaction()
            .disallowAddToBackStack()
            .replace(R.id.popup_fragment_m, infoWindow!!)
            .commit()
    }

    private fun showGeofenceBottomSheet(geofence: Geozone) {
        if (bottomSheetShown(true)) return
        if (bottomSheetShown(false)) closeInfo()

        // The callback goes into newInstance; onCreateView sets it again on a restored sheet.
        val fragment = GeofenceSheetMainFragment.newInstance(geofence.id, createGeofenceSheetCallback())

        childFragmentManager.beginTransaction()
            .disallowAddToBackStack()
            .add(R.id.child_fragment, fragment, UNIT_INFO_BOTTOM_SHEET_TAG)
            .commit()
    }

    /**
     * Unlike the unit callback, it touches no overlay, and closeInfo alone clears the presenter
     * focus.
     */
    private fun createGeofenceSheetCallback() = object : GeofenceSheetCallback {
        override fun onHidden() {
            closeInfo()
            setButtonGeoAppPadding(0)
            setZoomBlockPadding(0)
        }

        override fun onBottomPaddingChanged(padding: Int) {
            setButtonGeoAppPadding(padding)
            setZoomBlockPadding(padding)
        }
    }

    override fun onMapSingleTap() {
        closeInfo()
    }

    fun closeInfo() {
        // Focus on unit updates is cleared first, even when nothing is open.
        mPresenter!!.setFocusOnUnitUpdates(false)

        // The popup branch and the sheet branch are independent; when both are open both are
        // removed and showLocationControl runs twice.
        if (infoWindow != null && infoWindow!!.isVisible) {
            val popupFragment = childFragmentManager.findFragmentById(R.id.popup_fragment_m)
            if (popupFragment != null) {
                childFragmentManager.beginTransaction()
                    .disallowAddToBackStack()
                    .remove(popupFragment)
                    .commit()
            }
            mapFragment!!.showLocationControl()
        }

        val fragment = childFragmentManager.findFragmentByTag(UNIT_INFO_BOTTOM_SHEET_TAG)
        if (fragment != null && fragment.isVisible) {
            childFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .remove(fragment)
                .commit()
            mapFragment!!.showLocationControl()
        }

    }

    override fun dismiss() {
        closeInfo()
    }

    /**
     * Returns -2 when no popup is visible; otherwise it reads the "unit_id" argument that
     * showOldUnitInfoView puts in.
     */
    fun infoWindowUnitId(): Long {
        if (infoWindow != null) {
            if (infoWindow!!.isVisible) {
                return infoWindow!!.requireArguments().getLong("unit_id")
            }
        }
        return -2
    }

    override fun isInfoWindowVisible(): Boolean {
        if (infoWindow != null) {
            if (infoWindow!!.isVisible) {
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Zoom is truncated, so 14.7 is stored as 14, and latitude and longitude are narrowed to
        // Float. This runs on every pause.
        MainPrefs.mapLastZoomLevel = mapFragment!!.zoomLevel.toInt()
        val mapCenter: MHGeoPoint = mapFragment!!.centerPoint
        MainPrefs.mapLastPositionLat = mapCenter.lat.toFloat()
        MainPrefs.mapLastPositionLong = mapCenter.lon.toFloat()
    }

    override fun onDestroy() {
        // The presenter lives as long as the retained instance, so it is stopped only when the
        // fragment itself is destroyed.
        mPresenter!!.onStop()
        super.onDestroy()
    }

    override fun showProgress(
        show: Boolean
    ) {

    }

    override fun showError(
        e: Throwable
    ) {
        requireActivity().showErrorSnackbar(e, null)
    }

    override fun showError(
        error: String
    ) {
        Toast.makeText(
            context,
            error,
            Toast.LENGTH_LONG
        )
            .show()
    }

    override fun showTrack(
        results: TrackSummary
    ) {

    }

    /**
     * Deleting any zone closes whatever popup or sheet is open; delivery is on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(deleteZoneEvent: DeleteZoneEvent?) {
        closeInfo()
    }

    override fun hideBottomSheet() {
        closeInfo()
    }

    override fun addZoneCompleted(
        error: String
    ) {

    }

    override fun showZoneGroups(
        groups: List<GroupOfZone>?
    ) {

    }

    override fun setGroupOfZones(
        groups: List<GroupOfZone>
    ) {

    }

    private fun init() {
    }

    companion object {
        /**
         * One tag serves both sheet types, so a lookup by it finds at most one sheet at a time.
         */
        private const val UNIT_INFO_BOTTOM_SHEET_TAG = "UnitInfoFragmentTag"
    }
}
