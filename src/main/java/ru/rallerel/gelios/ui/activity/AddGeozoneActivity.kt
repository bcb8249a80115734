/*
 * Runs a screen for creating a circular geozone, or editing one when a positive id is passed in
 * the intent, on top of a map fragment. The user pans the map under a fixed center marker and
 * presses accept; the map center becomes the zone's single point and a parameter popup opens for
 * title, description, radius and groups. Popup callbacks copy their values into mZone and hand it
 * to MapPresenter to add or edit. The presenter survives configuration changes as the
 * non-configuration instance. The zone and the selected group ids go into the saved state bundle.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import org.apache.commons.lang3.ArrayUtils
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityAddGeozoneBinding
import ru.rallerel.gelios.ui.fragment.MapViewFragment
import ru.rallerel.gelios.ui.fragment.ZoneParameterFragment
import ru.rallerel.gelios.ui.fragment.ZoneParameterMultiGroupFragment
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity
import ru.rallerel.gelios.ui.newscreens.GeofenceType
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Point
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.presenter.MapPresenter
import ru.rallerel.gelios_core.mvp.presenter.MapPresenterImpl
import ru.rallerel.gelios_core.mvp.views.MapViewA

/**
 * [AddGeozoneActivity] - создание новой геозоны.
 * Центр геозоны вычисляется из центра текущей видимой области карты.
 */
class AddGeozoneActivity : BaseAppCompatActivity(R.layout.activity_add_geozone),
    MapViewA, MapViewFragment.OnMarkerClickedListener,
    ZoneParameterFragment.OnZoneParamsListener, ZoneParameterMultiGroupFragment.OnZoneParamsListener {

    // binding создаётся через статический метод inflate
    override val binding by ActivityViewBindingDelegate { _: LayoutInflater ->
        ActivityAddGeozoneBinding.inflate(layoutInflater)
    }

    /**
     * Groups chosen for the zone. Only setGroupOfZones replaces this list, and only the
     * empty-selection result clears it. Its ids are what onConfirmParameter sends, what the
     * selection screen gets as preselection, and what the saved state keeps.
     */
    private var mZoneGroups: MutableList<GroupOfZone> = mutableListOf()

    var mapFragment: MapViewFragment? = null
    /**
     * Non-null exactly while the parameter popup is shown. isInfoWindowVisible reports it, and
     * setGroupOfZones uses it to decide whether to redraw the popup.
     */
    var paramWindow: Fragment? = null

    // если редактируем существующую зону:
    private var mEditExistanceMode: Boolean = false
    /**
     * Stays -1 when KEY_ID is missing. Any value above 0 turns on edit mode: with mId = 5 the
     * screen edits zone 5, and zone 5 is hidden from the background zone list.
     */
    private var mId: Long = -1

    private var mZone: Geozone? = null
    var mPresenter: MapPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Default for a new zone: id 0, empty title, circle type and no points. Saved state or
        // KEY_DATA may replace it below.
        mZone = Geozone(id = 0L, title = "", type = GeofenceType.CIRCLE.type)
        intent.let { it ->
            mId = it.getLongExtra(KEY_ID, -1)
            mEditExistanceMode = mId > 0
        }
        // After a configuration change, this reuses the presenter returned by
        // onRetainCustomNonConfigurationInstance instead of building a new one.
        mPresenter = lastCustomNonConfigurationInstance as MapPresenter?
        if (mPresenter == null)
            mPresenter = MapPresenterImpl(applicationContext, getString(R.string.default_geofence_group_name))
        if (savedInstanceState != null) {
            mZone = savedInstanceState.getParcelable(ZONE_POINT_KEY)
            // The zone itself comes back from the bundle, but groups are stored only as ids, so
            // the presenter is asked to load them again.
            mPresenter!!.getZoneGroups(ArrayUtils.toObject(savedInstanceState.getLongArray(SELECTED_GROUP_KEY)))
        } else {
            if (mEditExistanceMode && intent.hasExtra(KEY_DATA)) {
                mZone = intent.getParcelableExtra(KEY_DATA)
                // In edit mode, the zone's current groups are requested by the zone id.
                mPresenter!!.getZoneGroups(mId)
            }
        }
        // After recreation, an existing popup is found again by the tag that showParamWindow gives
        // it.
        paramWindow = supportFragmentManager.findFragmentByTag(paramWindowTag)
        findView()
        init()
    }

    private fun findView() {
        // Reuses the map fragment the fragment manager restored, so recreation doesn't stack a
        // second map in the same container.
        mapFragment =
            supportFragmentManager.findFragmentById(binding.childFragment.id) as? MapViewFragment
                ?: MapViewFragment().also {
                    supportFragmentManager.beginTransaction()
                        .apply {
                            add(binding.childFragment.id, it)
                            setReorderingAllowed(true)
                        }.commit()
                }
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.set_zone_center_title)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
        binding.apply {
            acceptButton.setOnClickListener {
                // The center of the visible map becomes the zone center. The third Point value is
                // always 0.0, and any earlier point list is replaced by this one point.
                val center = mapFragment!!.centerPoint
                val point = Point(center.lat, center.lon, 0.0)
                mZone = mZone?.copy(points = listOf(point))
                mapFragment!!.showNewGeoZone(mZone!!)
                showParamWindow()
            }
            cancelButton.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Attach and detach are paired with onStop. The map listeners set up here are removed
        // there.
        mPresenter!!.onViewAttached(this)
        val unitsObservable = mPresenter!!.unitsObservable
        mapFragment!!.showUnits(unitsObservable!!)
        var zonesObservable = mPresenter!!.geoZoneObservable
        //в режиме редактирования не показываем редактируемую зону
        if (mEditExistanceMode)
            // Leaves out the zone being edited, so only its draft copy from showNewGeoZone is
            // drawn.
            zonesObservable = zonesObservable?.map { list -> list.filter { it.id != mId } }
        mapFragment!!.showGeoZones(zonesObservable!!)
    }

    override fun onStop() {
        super.onStop()
        mPresenter!!.onViewDetached()
        mapFragment!!.removeUnitsListener()
        mapFragment!!.removeZonesListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with no data is passed to super, so cancelling the selection screen without
        // data leaves the groups unchanged.
        if (null == data) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when {
            requestCode == REQUEST_CODE_SELECT_GROUPS && resultCode == RESULT_OK -> {
                val array = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT)!!
                // An empty selection clears the groups locally without asking the presenter. A
                // non-empty one asks the presenter to load groups for those ids.
                if (array.isNotEmpty())
                    mPresenter!!.getZoneGroups(ArrayUtils.toObject(array))
                else
                    mZoneGroups.clear()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new zone with no points is still in the "pick center" stage, so the marker and buttons
        // stay. Otherwise the draft zone is redrawn, focused and its popup reopened, for example
        // after coming back from group selection.
        if (!mEditExistanceMode && mZone!!.points.isEmpty())
            return
        mapFragment!!.showNewGeoZone(mZone!!)
        mapFragment!!.focusOnZone(mZone)
        showParamWindow()
    }

    override fun setGroupOfZones(groups: MutableList<GroupOfZone>) {
        // Stores a copy, so later changes to the caller's list don't reach mZoneGroups.
        mZoneGroups = groups.toMutableList()
        // Groups load after the window has opened, so it is shown again with their names.
        if (paramWindow != null) showParamWindow()
    }

    private fun showParamWindow() {
        // Hides the accept and cancel buttons and the center marker while the popup is open.
        // closeParamWindow shows them again.
        binding.buttonContainer.visibility = View.GONE
        binding.centerMarker.visibility = View.GONE
        val groups = arrayListOf<String>().also {
            mZoneGroups.forEach { group ->
                it.add(group.title ?: "")
            }
        }
        // The popup is rebuilt from mZone each time, so values the user typed but didn't report
        // through onParameterChanged are not kept.
        paramWindow = ZoneParameterMultiGroupFragment.getInstance(
            mZone!!.title,
            mZone!!.descr,
            mZone!!.radius,
            groups
        )
        // replace with the tag keeps a single popup in the container and lets onCreate find it
        // after recreation.
        supportFragmentManager.beginTransaction()
            .disallowAddToBackStack()
            .replace(R.id.popup_fragment, paramWindow!!, paramWindowTag)
            .commit()
    }

    private fun closeParamWindow() {
        binding.buttonContainer.visibility = View.VISIBLE
        binding.centerMarker.visibility = View.VISIBLE
        paramWindow?.let {
            supportFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .remove(it)
                .commit()
            paramWindow = null
        }
    }

    /**
     * Tapping the map drops the drawn draft and returns to center picking. mZone keeps its point
     * and parameters until accept is pressed again.
     */
    override fun onMapSingleTap() {
        mapFragment!!.hideNewGeoZone()
        closeParamWindow()
    }

    override fun onMarkerClicked(unit: UnitModel) {
    }

    override fun isInfoWindowVisible(): Boolean = paramWindow != null

    /**
     * This and the three-argument overload update the zone and the drawn radius live as the user
     * edits.
     */
    override fun onParameterChanged(name: String?, description: String?, radius: Float, groupId: Long) {
        mZone = mZone?.copy(title = name, descr = description, radius = radius)
        mapFragment!!.setNewZoneRadius(radius)
    }

    override fun onZoneClicked(unit: Geozone) {
        // как и onMarkerClicked события не "слушаем"
    }


    override fun onConfirmParameter(name: String?, description: String?, radius: Float, groupId: Long) {
        mZone = mZone?.copy(title = name, descr = description, radius = radius)
        // This variant always adds a new zone, even in edit mode, with the single group id given
        // by the popup.
        mPresenter!!.addNewZone(
            mZone,
            mutableListOf(groupId)
        )
    }

    override fun loadZoneGroupList() {
        mPresenter!!.getZoneGroupList()
    }

    override fun onParameterChanged(name: String?, description: String?, radius: Float) {
        mZone = mZone?.copy(title = name, descr = description, radius = radius)
        mapFragment!!.setNewZoneRadius(radius)
    }

    override fun onConfirmParameter(name: String?, description: String?, radius: Float) {
        mZone = mZone?.copy(title = name, descr = description, radius = radius)
        // This variant sends every selected group id and chooses edit or add by
        // mEditExistanceMode.
        val groupIds = mZoneGroups.map { it.id }
        if (mEditExistanceMode) mPresenter!!.editGeozone(mZone, groupIds) else mPresenter!!.addNewZone(mZone, groupIds)
    }

    override fun onLocationClicked() {
    }

    override fun onSelectGroupClick() {
        val selectedGroups = mutableListOf<Long>()
        mZoneGroups.forEach { selectedGroups.add(it.id) }
        // The currently selected ids are passed so the selection screen opens with them checked.
        val intent = Intent(this, SelectZonesActivity::class.java)
            .putExtra("only_gr", true)
            .putExtra("mlt", true)
            .putExtra("ids", selectedGroups.toLongArray())
        startActivityForResult(intent, REQUEST_CODE_SELECT_GROUPS)
    }

    override fun addZoneCompleted(newZoneId: String?) {
        val intent = Intent()
        // The caller receives the new id as a String under "newId". Back is then dispatched to
        // leave the screen.
        intent.putExtra("newId", newZoneId)
        setResult(RESULT_OK, intent)
        onBackPressedDispatcher.onBackPressed()
    }

    override fun showTrack(results: TrackSummary?) {
        // A null track is ignored.
        results?.let {
            mapFragment!!.showTrack(it)
        } ?: return
    }

    override fun showProgress(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showZoneGroups(groups: MutableList<GroupOfZone>?) {
    }

    override fun focusLocation() {

    }

    override fun focusZone(units: MutableList<Geozone>?, openInfoCard: Boolean) {

    }

    override fun focusUnits(units: MutableList<UnitModel>?, zoom: Boolean, openInfoCard: Boolean) {

    }

    override fun hideBottomSheet() {

    }

    /**
     * This is what onCreate picks up through lastCustomNonConfigurationInstance, so the presenter
     * is carried across recreation.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? = mPresenter

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only ids are saved. onCreate turns them back into groups through the presenter.
        outState.putLongArray(SELECTED_GROUP_KEY, mZoneGroups.map { it.id }.toLongArray())
        outState.putParcelable(ZONE_POINT_KEY, mZone)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow, shown as a close icon, acts like cancel. The item is still passed to
            // super afterwards.
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * KEY_DATA holds the Geozone parcelable. It is read only when KEY_ID is positive.
         */
        const val KEY_DATA = "dat"
        const val KEY_ID = "id"
        private const val paramWindowTag: String = "params"
        /**
         * Request code matched in onActivityResult for the group selection screen.
         */
        private const val REQUEST_CODE_SELECT_GROUPS = 44
        private const val SELECTED_GROUP_KEY: String = "center"
        private const val ZONE_POINT_KEY: String = "zone"
    }
}
