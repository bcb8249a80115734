/*
 * Extension functions for an osmdroid MapView that tie it to an Android lifecycle, attach an
 * adapter until the view tree's lifecycle owner is destroyed, swap tile sources, and add or remove
 * the my-location and rotation-gesture overlays. changeMapType(OsmMapType) picks a tile source for
 * each map type and passes it to changeMapType(OnlineTileSourceBase), which builds a new tile
 * provider and tiles overlay. The overlay helpers share the view's overlays list as state and find
 * existing overlays in it by type.
 */
package io.github.pelrato.maphelper.openstreetmaps.extension

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import io.github.pelrato.maphelper.map.adapter.MapAdapter
import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapAdapter
import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapType
import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapViewLifecycleObserver
import io.github.pelrato.maphelper.openstreetmaps.tilesource.GoogleMapsTileSource
import io.github.pelrato.maphelper.openstreetmaps.tilesource.NavitelTileSource
import io.github.pelrato.maphelper.openstreetmaps.tilesource.TwoGisTileSource
import io.github.pelrato.maphelper.openstreetmaps.tilesource.VisicomTileSource
import io.github.pelrato.maphelper.openstreetmaps.tilesource.WikimapiaTileSource
import io.github.pelrato.maphelper.openstreetmaps.tilesource.YandexTileSource
import org.osmdroid.library.R
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

/**
 * Each call adds another OsmMapViewLifecycleObserver for this view to the given lifecycle, so call
 * it once per lifecycle.
 */
public fun MapView.initialize(lifecycle: Lifecycle) {
    lifecycle.addObserver(OsmMapViewLifecycleObserver(this))
}

public fun <Data, ViewHolder : MapAdapter.MapViewHolder<Data>> MapView.attachAdapter(
    adapter: OsmMapAdapter<Data, ViewHolder>
) {
    // The adapter is attached right away, even if no lifecycle owner is found below.
    adapter.onAttachedToMapView(this@attachAdapter)

    // Only onDestroy does any work; the other overrides just call the default behaviour.
    val removeAdapterOnDestroy = object : DefaultLifecycleObserver {

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // The observer unregisters itself before detaching the adapter, so a later destroy
            // event can't detach it a second time.
            owner.lifecycle.removeObserver(this)
            adapter.onDetachedFromMapView(this@attachAdapter)
        }

    }
    // If the view has no view-tree lifecycle owner yet, for example before it is attached to a
    // window, nothing is registered and the adapter is never detached.
    findViewTreeLifecycleOwner()?.lifecycle?.addObserver(removeAdapterOnDestroy)
}

public fun MapView.changeMapType(tileSource: OnlineTileSourceBase) {
    this.setTilesScaledToDpi(true)
    this.setMinZoomLevel(1.0)
    // The maximum zoom comes from the tile source, while the minimum is always 1, whatever the
    // source supports.
    this.setMaxZoomLevel(tileSource.maximumZoomLevel.toDouble())

    val mapProvider = MapTileProviderBasic(context).apply {
        // The provider's default handlers are replaced with this map view's handler, so completed
        // tile requests are reported to this view.
        tileRequestCompleteHandlers.clear()
        tileRequestCompleteHandlers.add(tileRequestCompleteHandler)
        setTileSource(tileSource)
    }

    val tilesOverlay = TilesOverlay(mapProvider, context)
    // The old tiles overlay is detached from this view before the new one takes its place.
    this.overlayManager.tilesOverlay.onDetach(this)
    this.overlayManager.tilesOverlay = tilesOverlay
}

/**
 * Most map types are single values, but Yandex is matched with is because it carries its own API
 * key. The when is exhaustive, so a new OsmMapType fails to compile until a branch is added.
 */
public fun MapView.changeMapType(mapType: OsmMapType) = when (mapType) {
    OsmMapType.Google.STANDARD -> {
        changeMapType(GoogleMapsTileSource(OsmMapType.Google.STANDARD))
    }
    OsmMapType.Google.SATELLITE -> {
        changeMapType(GoogleMapsTileSource(OsmMapType.Google.SATELLITE))
    }
    OsmMapType.Google.HYBRID -> {
        changeMapType(GoogleMapsTileSource(OsmMapType.Google.HYBRID))
    }
    OsmMapType.Google.TRAFFIC -> {
        changeMapType(GoogleMapsTileSource(OsmMapType.Google.TRAFFIC))
    }
    OsmMapType.Navitel -> {
        changeMapType(NavitelTileSource())
    }
    OsmMapType.TwoGis -> {
        changeMapType(TwoGisTileSource())
    }
    OsmMapType.Wikimedia -> {
        changeMapType(TileSourceFactory.WIKIMEDIA)
    }
    OsmMapType.UsgsTopo -> {
        changeMapType(TileSourceFactory.USGS_TOPO)
    }
    OsmMapType.Mapnik -> {
        changeMapType(TileSourceFactory.MAPNIK)
    }
    OsmMapType.Wikimapia -> {
        changeMapType(WikimapiaTileSource())
    }
    OsmMapType.Visicom -> {
        changeMapType(VisicomTileSource())
    }
    OsmMapType.CloudmadeStandart -> {
        changeMapType(TileSourceFactory.CLOUDMADESTANDARDTILES)
    }
    is OsmMapType.Yandex -> {
        changeMapType(YandexTileSource(yandexApiKey = mapType.yandexApiKey))
    }
}

/**
 * If a MyLocationNewOverlay already exists, it is returned as is and the icon argument has no
 * effect.
 */
public fun MapView.addMyLocationOverlay(
    @DrawableRes myPositionIconRes: Int = R.drawable.person
): MyLocationNewOverlay {
    val myPositionIcon = ContextCompat.getDrawable(context, myPositionIconRes)?.toBitmap()

    this.overlays.firstNotNullOfOrNull { overlay ->
        if (overlay is MyLocationNewOverlay) overlay
        else null
    }?.let { myLocationOverlay -> return myLocationOverlay }

    val myLocationOverlay = MyLocationNewOverlay(this@addMyLocationOverlay)

    myLocationOverlay.run {
        setPersonIcon(myPositionIcon)
        setDirectionIcon(myPositionIcon)
        // An anchor of 0.5, 0.5 centres the icon on the location point. The same bitmap is used
        // for both the person icon and the direction icon.
        setDirectionAnchor(0.5f, 0.5f)
        setPersonAnchor(0.5f, 0.5f)
        setDrawAccuracyEnabled(true)
        enableMyLocation()
    }

    this.overlays.add(myLocationOverlay)

    return myLocationOverlay
}

public fun MapView.removeMyLocationOverlay() {
    val myLocationOverlay = this.overlays.firstNotNullOfOrNull { overlay ->
        if (overlay is MyLocationNewOverlay) overlay
        else null
    }

    // The overlay is disabled and stops location updates before removal, then is detached; if
    // none was found, these steps do nothing.
    myLocationOverlay?.isEnabled = false
    myLocationOverlay?.disableMyLocation()
    this.overlays.remove(myLocationOverlay)
    myLocationOverlay?.onDetach(this)
}

/**
 * Nothing checks for an existing rotation overlay, so each call adds another one.
 */
public fun MapView.addMapRotationGesture() {
    val rotationGestureOverlay = RotationGestureOverlay(this)
    rotationGestureOverlay.isEnabled = true
    this.overlays.add(rotationGestureOverlay)
}

public fun MapView.removeMapRotationGesture() {
    // Only the first RotationGestureOverlay found is disabled and removed.
    val rotationOverlay = this.overlays.firstNotNullOfOrNull { overlay ->
        if (overlay is RotationGestureOverlay) overlay
        else null
    }

    rotationOverlay?.isEnabled = false
    this.overlays.remove(rotationOverlay)
    // The rotation is reset to 0 degrees and a redraw is forced, so the map doesn't stay rotated
    // with no gesture left to undo it.
    this.setMapOrientation(0f, true)
}
