/*
 * Shows one map screen that can display either an OSM or a Yandex map view, and routes units,
 * geozones, tracks, chronology and static markers onto it. Each kind of data goes to its own
 * adapter, and all adapters are registered with one MergedMapController that moves the camera and
 * switches the visible map. Data arrives through the MapView overrides and the public focus and
 * zone helpers. Taps on markers, zones, empty map and the location button go out through
 * OnMarkerClickedListener. Settings changes arrive over EventBus while the fragment is started and
 * are applied by reading MainPrefs again. The lazily built collaborators read binding, so their
 * first use must come after onViewCreated, and initMap registers the adapters before any data is
 * submitted.
 */
package ru.rallerel.gelios.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map as YandexMap
import io.github.pelrato.maphelper.extension.circleAsPoints
import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHCircleArea
import io.github.pelrato.maphelper.map.entity.MHGeoPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.MapEventsOverlay
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.BaseConfig
import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ContentMapABinding
import ru.rallerel.gelios.lifecycle.lifecycleAware
import ru.rallerel.gelios.merged.maphepler.MapInitializer
import ru.rallerel.gelios.merged.maphepler.MapType
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.MergedChronologyMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.GeofenceCallback
import ru.rallerel.gelios.merged.maphepler.adapter.geofence.MergedGeofenceAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.MergedSimpleMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model.SimpleMarkerData
import ru.rallerel.gelios.merged.maphepler.adapter.track.MergedTrackAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams
import ru.rallerel.gelios.merged.maphepler.adapter.units.MergedUnitMarkerAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.units.model.UnitConfig
import ru.rallerel.gelios.merged.maphepler.controller.MergedMapController
import ru.rallerel.gelios.merged.maphepler.geofence.osm.OsmPolygon
import ru.rallerel.gelios.isPermissionGranted
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.MapChronologyManager
import ru.rallerel.gelios.ui.showErrorSnackbar
import ru.rallerel.gelios.utils.dpToPx
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.views.MapView

class MapViewFragment : Fragment(R.layout.content_map_a), MapView, OsmPolygon.OnZoneClickListener {

    /**
     * Implemented by the host. isInfoWindowVisible is asked both by the geofence callback and by
     * onZoneClick, which shifts the camera when an info window covers part of the map.
     */
    interface OnMarkerClickedListener {
        fun onMarkerClicked(unit: UnitModel)
        fun onMapSingleTap()
        fun onZoneClicked(zone: Geozone)
        fun onLocationClicked()
        fun isInfoWindowVisible(): Boolean
    }

    companion object {
        const val UNIT_ID_KEY = "id"
        const val TRACK_FROM_KEY = "from"
        const val TRACK_TO_KEY = "to"

        /**
         * The unit id and both track bounds are stored as given under the three keys above; no
         * unit or range check is applied to the dates.
         */
        fun buildFragment(id: Long, fromDate: Long, toDate: Long): MapViewFragment {
            val fragment = MapViewFragment()
            val args = Bundle()
            args.putLong(UNIT_ID_KEY, id)
            args.putLong(TRACK_FROM_KEY, fromDate)
            args.putLong(TRACK_TO_KEY, toDate)
            fragment.arguments = args

            return fragment
        }
    }

    private val logger: Logger = LoggerFactory.getLogger(MapViewFragment::class.java)

    /**
     * Resolved on first use. A parent fragment that implements the interface wins; otherwise the
     * activity is cast, which throws ClassCastException if it does not implement it either.
     */
    private val listener: OnMarkerClickedListener by lifecycleAware {
        if (parentFragment is OnMarkerClickedListener) {
            parentFragment as OnMarkerClickedListener
        } else {
            activity as OnMarkerClickedListener
        }
    }

    /**
     * Routes geofence taps from the adapters to the same listener method that onZoneClick uses, so
     * a zone tap reaches the host the same way on either map.
     */
    private val geofenceCallback: GeofenceCallback by lifecycleAware {
        object : GeofenceCallback {
            override fun onGeofenceClicked(geofence: Geozone) {
                listener.onZoneClicked(geofence)
            }

            override fun isInfoWindowVisible(): Boolean {
                return listener.isInfoWindowVisible()
            }
        }
    }

    /**
     * Color and width are read from MainPrefs on first use, and the width preference is converted
     * from dp to pixels. The track and chronology adapters are built with this same object.
     */
    private val trackParams: TrackLineParams by lifecycleAware {
        TrackLineParams(MainPrefs.trackColor, dpToPx(MainPrefs.trackWidth).toFloat())
    }

    /**
     * Yandex is chosen only when the stored string equals the Yandex value; any other string,
     * including an OSM tile source name, selects OSM.
     */
    private val initialMapType: MapType by lifecycleAware {
        if (MainPrefs.mapType == getString(R.string.map_name_value_yandex)) MapType.YANDEX else MapType.OSM
    }

    private val geofenceAdapter: MergedGeofenceAdapter by lifecycleAware {
        MergedGeofenceAdapter(geofenceCallback, binding.mapView, binding.yandexMapView)
    }

    /**
     * A second adapter of the same type holds only the zone being created, so it can be cleared or
     * resized without touching the list of existing geozones.
     */
    private val createNewGeofenceAdapter: MergedGeofenceAdapter by lifecycleAware {
        MergedGeofenceAdapter(geofenceCallback, binding.mapView, binding.yandexMapView)
    }

    private val trackAdapter: MergedTrackAdapter by lifecycleAware {
        MergedTrackAdapter(
            binding.mapView,
            binding.yandexMapView,
            MainPrefs.trackParking,
            MainPrefs.trackStops,
            MainPrefs.trackFuel,
            trackParams,
            60,
            MainPrefs.trackDirection
        )
    }

    private val chronologyMapAdapter: MergedChronologyMapAdapter by lifecycleAware {
        MergedChronologyMapAdapter(binding.mapView, binding.yandexMapView, trackParams)
    }

    /**
     * Built from the same controller and chronology adapter that initMap registers, so chronology
     * is drawn on the shared map next to tracks and units.
     */
    val mapChronologyManager: MapChronologyManager by lifecycleAware {
        MapChronologyManager(mapController, chronologyMapAdapter)
    }

    /**
     * Marker taps go to handleClickedMarker, which passes the unit on to listener.
     */
    private val unitMarkerAdapter: MergedUnitMarkerAdapter by lifecycleAware {
        MergedUnitMarkerAdapter(
            binding.mapView,
            binding.yandexMapView,
            UnitConfig(
                true,
                BaseConfig.MARKER_GREEN_COLOR_DELAY.toLong(),
                BaseConfig.MARKER_YELLOW_COLOR_DELAY.toLong(),
                "http://ms.tracker.example/storage/munit.png"
            )
        ) { handleClickedMarker(it) }
    }

    private val simpleMarkerAdapter: MergedSimpleMarkerAdapter by lifecycleAware {
        MergedSimpleMarkerAdapter(binding.mapView, binding.yandexMapView)
    }

    /**
     * Owns both map views and starts on initialMapType. MergedMapController::destroy is handed to
     * lifecycleAware as its teardown action.
     */
    private val mapController: MergedMapController by lifecycleAware(MergedMapController::destroy) {
        MergedMapController(binding.mapView, binding.yandexMapView, initialMapType)
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is started. If every requested permission was granted, setMyLocation runs again and
     * now passes its check. If not, and the system would no longer show a rationale for either
     * location permission, the snackbar offering the app settings screen is shown instead.
     */
    private val locationPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionsMap ->
            if (permissionsMap.values.all { it }) {
                setMyLocation()
            } else {
                if (!(shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                            shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION))
                ) {
                    showSnackToSettings()
                }
            }
        }

    /**
     * Wall-clock time of the last touch on the overlay. focusOnTrackedUnit waits 5000 ms after it;
     * the initial 0 lets following start at once.
     */
    private var lastUserInteractionTimestamp: Long = 0

    /**
     * Held here because MapKit keeps its input listeners weakly.
     */
    private val yandexInputListener = object : InputListener {
        override fun onMapTap(map: YandexMap, point: Point) = listener.onMapSingleTap()

        override fun onMapLongTap(map: YandexMap, point: Point) = Unit
    }

    /**
     * At most one subscription per stream is held; the show methods dispose the previous one
     * before replacing it, and the remove methods dispose it and reset the field to null.
     */
    private var mUnitsDisposable: Disposable? = null
    var mZonesDisposable: Disposable? = null

    val binding: ContentMapABinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The title size is set before initMap, so zones drawn afterwards use the size from the
     * zoneTextSize dimension.
     */
    private fun initViews() {
        val textSize = resources.getDimensionPixelSize(R.dimen.zoneTextSize).toFloat()
        OsmPolygon.setTitleSize(textSize)

        initMap()
        initClickers()
    }

    private fun initMap() {
        // MapInitializer receives the view lifecycle, not the fragment lifecycle. Next, setMapType
        // picks the visible map, and only then are the adapters registered with the controller.
        MapInitializer.initialize(binding.mapView, binding.yandexMapView, viewLifecycleOwner.lifecycle)
        setMapType(MainPrefs.mapType)

        mapController.run {
            setAdapter(
                trackAdapter,
                geofenceAdapter,
                createNewGeofenceAdapter,
                chronologyMapAdapter,
                unitMarkerAdapter,
                simpleMarkerAdapter
            )
        }
    }

    private fun initClickers() {
        // Returning false leaves the touch unconsumed, so it still reaches the maps beneath; the
        // listener only records the time.
        binding.touchOverlay.setOnTouchListener { _, event ->
            lastUserInteractionTimestamp = System.currentTimeMillis()
            false
        }

        // A tap on the map outside its markers and zones goes to the listener. The OSM receiver sits
        // below every other overlay, so it only gets taps they did not consume.
        binding.mapView.overlays.add(0, MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                listener.onMapSingleTap()
                // Returning false leaves the tap unconsumed.
                return false
            }

            override fun longPressHelper(p: GeoPoint?): Boolean = false
        }))
        // The Yandex map has no overlay stack; yandexInputListener forwards its taps to the same
        // onMapSingleTap callback.
        binding.yandexMapView.mapWindow.map.addInputListener(yandexInputListener)

        binding.viewMapZoom.zoomIn.setOnClickListener { mapController.zoomIn() }
        binding.viewMapZoom.zoomOut.setOnClickListener { mapController.zoomOut() }
        binding.viewMapLocation.myLocation.setOnClickListener { setMyLocation() }
    }

    fun initTrackControls() {
        binding.trackControls.visibility = View.VISIBLE
    }

    /**
     * Both fine and coarse location must be granted. If either is missing, both are requested, and
     * the launcher calls this method again on success. On success the location display is switched
     * on before the camera is focused on the current location.
     */
    fun setMyLocation() {
        if (isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION) &&
            isPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            binding.viewMapLocation.myLocation.setImageLevel(1)
            mapController.switchMyLocation(true)
            listener.onLocationClicked()
            mapController.focusOnMyLocation()
        } else {
            locationPermissionsLauncher.launch(
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    /**
     * Offers to open this app's details page in system settings, built from a package URI, where
     * location can still be granted after the system has stopped showing the prompt.
     */
    private fun showSnackToSettings() {
        Snackbar.make(requireView(), R.string.permission_location_error, Snackbar.LENGTH_LONG)
            .setAction(R.string.permission_location_settings) {
                val intent = Intent()
                intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            .also {
                it.view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGrey))
            }
            .show()
    }

    /**
     * The Yandex value shows the Yandex view. Any other value shows OSM and is passed on as the
     * OSM map type. Traffic visibility is applied again on every call, so switching maps keeps the
     * stored traffic choice.
     */
    private fun setMapType(type: String) {
        if (type == getString(R.string.map_name_value_yandex)) {
            mapController.changeVisibleMap(MapType.YANDEX)
        } else {
            mapController.changeVisibleMap(MapType.OSM)
            mapController.setOsmMapType(type)
        }

        mapController.switchTrafficJamVisibility(MainPrefs.trafficSwitch)
    }

    /**
     * Subscription runs on the io scheduler and results are delivered on the main thread, where
     * the marker adapter touches views. Each emission hands the adapter a whole new list. An error
     * is logged and, as usual in RxJava, ends this subscription.
     */
    override fun showUnits(results: Observable<List<UnitModel>>) {
        mUnitsDisposable?.dispose()
        mUnitsDisposable = results
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logger.debug("UNITS: ${it.size}")

                unitMarkerAdapter.submitList(it)
            }, {
                logger.error("UNITS ERROR:", it)
            })
    }

    fun removeUnitsListener() {
        mUnitsDisposable?.dispose()
        mUnitsDisposable = null
    }

    /**
     * No subscribeOn is set, so subscription happens on the caller's thread and only delivery
     * moves to the main thread.
     */
    override fun showGeoZones(results: Observable<List<Geozone>>) {
        mZonesDisposable?.dispose()
        mZonesDisposable =
            results.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { geofenceAdapter.submitGeozones(it) },
                    { }
                )
    }

    fun removeZonesListener() {
        mZonesDisposable?.dispose()
        mZonesDisposable = null
    }

    /**
     * Every call submits a list holding just this one marker, with the anchor values passed
     * through unchanged.
     */
    fun showStaticMarker(lat: Double, lon: Double, iconResId: Int, anchorX: Float, anchorY: Float) {
        val simpleMarkerData = SimpleMarkerData(iconResId, MHGeoPoint(lat, lon), MHAnchor(anchorX, anchorY))
        simpleMarkerAdapter.submitList(listOf(simpleMarkerData))
    }

    override fun showTrack(results: TrackSummary) {
        drawTrack(results, MainPrefs.trackColor, dpToPx(MainPrefs.trackWidth).toFloat())
    }

    /**
     * Every track point must have a position with lat and lon set; a null in either throws
     * NullPointerException. The adapter receives the full summary, while only the filtered points
     * decide the camera box.
     */
    private fun drawTrack(trackSummary: TrackSummary, trackColor: Int, thickness: Float) {
        trackAdapter.submitTrackSummary(trackSummary, TrackLineParams(trackColor, thickness))
        val tmpList = mutableListOf<MHGeoPoint>()

        // Points with both coordinates near zero are skipped when fitting the map
        trackSummary.points.map {
            val lat = it.position!!.lat!!
            val lon = it.position!!.lon!!
            // A point is kept only when both latitude and longitude lie outside [-1, 1]: (55.7,
            // 37.6) is kept, while (55.7, 0.5) and (1.0, 37.6) are dropped.
            if ((lat > 1 || lat < -1) && (lon > 1 || lon < -1)) {
                tmpList.add(MHGeoPoint(lat, lon))
            }
        }

        mapController.zoomToBoundingBox(MHBoundingBox.fromGeoPoints(tmpList))
    }

    private fun handleClickedMarker(unit: UnitModel) {
        listener.onMarkerClicked(unit)
    }

    fun focusOnTrackedUnit(unit: UnitModel) {
        // The camera moves only when the follow switch is on and no touch happened in the last
        // 5000 ms. For example, a touch at t = 10 000 blocks updates until after t = 15 000. The
        // move is animated.
        if (System.currentTimeMillis() - lastUserInteractionTimestamp > 5000 && binding.switchFollowUnit.isChecked) {
            val point = MHGeoPoint(unit.lastMessage!!.position!!.lat!!, unit.lastMessage!!.position!!.lon!!)
            mapController.fitBoxOnTop(point = point, zoomLevel = 14.0, skipAnimation = false)
        }
    }

    /**
     * Rebinds the external-app button to this unit and forces following on. The camera jumps here
     * without animation, unlike the periodic follow.
     */
    fun focusOnClickedUnit(unit: UnitModel) {
        binding.buttonOpenGeoApp.setOnClickListener { openExternalRouteApp(unit) }
        binding.switchFollowUnit.isChecked = true
        val point = MHGeoPoint(unit.lastMessage!!.position!!.lat!!, unit.lastMessage!!.position!!.lon!!)
        mapController.fitBoxOnTop(point = point, zoomLevel = 14.0, skipAnimation = true)
    }

    override fun onZoneClick(marker: OsmPolygon, mapView: org.osmdroid.views.MapView): Boolean {
        // The cast expects every polygon that reports here to carry a Geozone as relatedObject;
        // anything else throws ClassCastException.
        val geofence = marker.relatedObject as Geozone
        listener.onZoneClicked(geofence)
        // Recentering is posted, so it runs after onZoneClicked has returned and the host has had
        // a chance to show its info window. isInfoWindowVisible then reflects that state.
        mapView.post {
            val mapCenter: GeoPoint = if (listener.isInfoWindowVisible()) {
                // latSouth lies below the center, so latSpan is minus a quarter of the visible
                // height, and the zone ends up in the upper half. Example: visible 54.0 to 56.0
                // with center 55.0 gives latSpan -0.5, so a zone at 55.3 is centered at 54.8.
                val latSpan = (mapView.boundingBox.latSouth - mapView.boundingBox.centerLatitude) / 2
                GeoPoint(marker.centerPoint.latitude + latSpan, marker.centerPoint.longitude)
            } else {
                GeoPoint(marker.centerPoint.latitude, marker.centerPoint.longitude)
            }
            mapView.controller.setCenter(mapCenter)
        }
        // Returning true consumes the tap, so onMapSingleTap does not fire for it as well.
        return true
    }

    fun showNewGeoZone(results: Geozone) {
        // Clearing first and then submitting a one-element list leaves only this zone in the draft
        // adapter.
        hideNewGeoZone()
        createNewGeofenceAdapter.submitGeozones(listOf(results))
    }

    fun hideNewGeoZone() {
        createNewGeofenceAdapter.submitGeozones(listOf())
    }

    fun setNewZoneRadius(radius: Float) {
        createNewGeofenceAdapter.setNewGeofenceRadius(radius)
    }

    /**
     * Both values are read from the controller on each access rather than cached.
     */
    val centerPoint: MHGeoPoint
        get() = mapController.getMapCenterPoint()

    val zoomLevel: Float
        get() = mapController.getMapZoom()

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the Subscribe handlers below only run while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // A stored zoom of 0 or less means no camera was saved, and the map keeps its current
        // view.
        if (MainPrefs.mapLastZoomLevel > 0) {
            mapController.zoomToPoint(
                location = MHGeoPoint(MainPrefs.mapLastPositionLat.toDouble(), MainPrefs.mapLastPositionLong.toDouble()),
                zoomLevel = MainPrefs.mapLastZoomLevel.toFloat(),
                skipAnimation = false
            )
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Cleanup runs before super, while binding can still be read.
        Injector.clearMapFragmentScopeRefs()
        binding.mapView.onDetach()

        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MapSettingsChangedEvent) {
        logger.debug("map type changed")
        setMapType(MainPrefs.mapType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TrackSettingsChangedEvent) {
        logger.debug("track type changed")
        // A new params object is built from the current preferences. The trackParams field keeps
        // the values it read on first use and is not updated here.
        val trackParams = TrackLineParams(MainPrefs.trackColor, dpToPx(MainPrefs.trackWidth).toFloat())
        trackAdapter.switchParams(
            MainPrefs.trackParking,
            MainPrefs.trackStops,
            MainPrefs.trackFuel,
            trackParams,
            MainPrefs.trackDirection
        )

        chronologyMapAdapter.switchParams(trackParams)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TrafficSettingsChangedEvent) {
        logger.debug("traffic settings changed")
        mapController.switchTrafficJamVisibility(MainPrefs.trafficSwitch)
    }

    /**
     * A null zone returns without moving the camera. A single point with a positive radius is a
     * circle, expanded into perimeter points so the box covers the whole circle. Anything else,
     * including one point with radius 0, uses the stored points as they are. The zoom is posted on
     * the view with a 100 ms delay.
     */
    fun focusOnZone(zone: Geozone?) {
        if (zone == null) {
            return
        }

        var pointsList = mutableListOf<MHGeoPoint>()

        if (zone.points.size == 1 && zone.radius > 0) {
            pointsList = MHCircleArea(
                MHGeoPoint(
                    latitude = zone.points[0].lat!!,
                    longitude = zone.points[0].lon!!
                ),
                zone.radius.toDouble()
            )
                .circleAsPoints()
                .toMutableList()
        } else {
            zone.points.map { pointsList.add(MHGeoPoint(it.lat!!, it.lon!!)) }
        }

        requireView().postDelayed({
            mapController.zoomToBoundingBox(MHBoundingBox.fromGeoPoints(pointsList), true)
        }, 100)
    }

    fun focusOnPoint(lat: Double, lon: Double) {
        mapController.zoomToPoint(MHGeoPoint(lat, lon), 17.0F, true)
    }

    /**
     * A null or empty list returns early. Circle and polygon points from all zones go into one
     * list, so a single box covers every zone. Every point needs lat and lon, or the !! throws.
     */
    fun focusOnZones(zones: List<Geozone>?, fitOnTopCenter: Boolean = false) {
        if (zones == null || zones.isEmpty()) {
            return
        }

        val geoPointList: MutableList<MHGeoPoint> = ArrayList()

        zones.map { zone ->
            if (zone.points.size == 1 && zone.radius > 0) {
                val points = MHCircleArea(
                    MHGeoPoint(
                        latitude = zone.points[0].lat!!,
                        longitude = zone.points[0].lon!!
                    ),
                    zone.radius.toDouble()
                )
                    .circleAsPoints()
                    .toMutableList()
                geoPointList.addAll(points)
            } else {
                zone.points.map {
                    geoPointList.add(MHGeoPoint(it.lat!!, it.lon!!))
                }
            }
        }

        val boundingBox = MHBoundingBox.fromGeoPoints(geoPointList)

        if (fitOnTopCenter) {
            mapController.fitBoxOnTop(boundingBox)
        } else {
            mapController.zoomToBoundingBox(boundingBox)
        }
    }

    /**
     * Needs an attached context, because requireContext throws when the fragment is detached.
     */
    private fun dpToPx(dp: Int): Int {
        return requireContext().dpToPx(dp)
    }

    override fun showError(error: String?) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

    override fun showError(e: Throwable) {
        requireActivity().showErrorSnackbar(e, null)
    }

    /**
     * The early return makes repeated calls no-ops. The external-app button and the follow switch
     * appear only when the flag is set and unit is non-null; otherwise only the location control
     * is hidden.
     */
    fun hideLocationControl(needShowOpenExternalAppButton: Boolean = false, unit: UnitModel? = null) {
        if (binding.locationFragment.visibility == View.GONE) {
            return
        }
        binding.locationFragment.visibility = View.GONE
        if (needShowOpenExternalAppButton && unit != null) {
            binding.buttonOpenGeoApp.visibility = View.VISIBLE
            binding.buttonOpenGeoApp.setOnClickListener { openExternalRouteApp(unit) }
            binding.switchFollowUnit.visibility = View.VISIBLE
        }
    }

    /**
     * Undoes hideLocationControl and also unchecks follow. focusOnTrackedUnit then stops moving
     * the camera until focusOnClickedUnit or the user turns it on again.
     */
    fun showLocationControl() {
        if (binding.locationFragment.visibility == View.VISIBLE) {
            return
        }
        binding.locationFragment.visibility = View.VISIBLE
        binding.buttonOpenGeoApp.visibility = View.GONE
        binding.buttonOpenGeoApp.setOnClickListener(null)
        binding.switchFollowUnit.visibility = View.GONE
        binding.switchFollowUnit.isChecked = false
    }

    private fun openExternalRouteApp(unit: UnitModel) {
        try {
            val lat = unit.lastMessage!!.position!!.lat
            val lon = unit.lastMessage!!.position!!.lon
            // Builds a geo URI whose query is the unit's "lat,lon". ACTION_VIEW lets any installed
            // app that handles geo URIs open it.
            val gmmIntentUri = Uri.parse("geo:?q=$lat,$lon")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            startActivity(mapIntent)
        } catch (e: Exception) {

        }
    }
}
