/*
 * Draws chronology items on an osmdroid map: each point becomes its own marker with an icon chosen
 * by its type, while all trips share one track line. The folder overlay that holds every marker
 * and the track line follow the map's lifecycle, and the track line is built inside that folder.
 * Deleting a trip only hides the shared line, and switchParams restyles it in place.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.chronology.osm

import android.graphics.drawable.Drawable

import io.github.pelrato.maphelper.map.adapter.lifecycleAware

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.FolderOverlay

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.base.osm.BaseOsmMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.UnitChronologyUiDiffUtil
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.adapter.track.model.TrackLineParams

class OsmChronologyMapAdapter(private var trackParams: TrackLineParams):
        BaseOsmMapAdapter<UnitChronologyUi, OsmChronologyViewHolder<UnitChronologyUi>>(
    UnitChronologyUiDiffUtil()
) {

    /**
     * Created by adding a new folder to the map's overlays; on destroy it is removed again, and
     * any failure is swallowed by runCatching.
     */
    private val cluster: FolderOverlay by lifecycleAware(
        onCreate = {
            FolderOverlay().also(it.overlays::add)
        },
        onDestroy = { mapView, folderOverlay ->
            runCatching {
                mapView.overlays.remove(folderOverlay)
            }
        }
    )

    /**
     * One track line serves every trip; its creation reads the current trackParams field, so
     * params stored by switchParams before creation are used then.
     */
    private val trackCluster: OsmChronologyViewHolder.TrackLine by lifecycleAware(
        onCreate = {
            OsmChronologyViewHolder.TrackLine(trackParams, cluster, it)
        },
        onDestroy = { _, trackLine ->
            runCatching {
                trackLine.destroyViewHolder()
            }
        }
    )

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        mapView: MapView,
        item: UnitChronologyUi,
        viewType: Int
    ): OsmChronologyViewHolder<UnitChronologyUi> {
        return when (item) {
            is UnitChronologyUi.Point -> {
                val holder = OsmChronologyViewHolder.ChronologyMarker(
                    getOrCreateIcon(item),
                    cluster,
                    mapView
                )
                holder.update(item)
                holder as OsmChronologyViewHolder<UnitChronologyUi>
            }
            is UnitChronologyUi.Trip -> {
                // Each trip overwrites the same line's points and flags, so only the most recently
                // updated trip stays drawn.
                trackCluster.update(item)
                trackCluster as OsmChronologyViewHolder<UnitChronologyUi>
            }
        }
    }

    override fun onDeleteViewHolder(
        mapView: MapView,
        mapObject: OsmChronologyViewHolder<UnitChronologyUi>
    ) {
        // Markers leave the folder, but the shared track line is only hidden, so a later trip can
        // show it again without rebuilding it.
        when (mapObject) {
            is OsmChronologyViewHolder.ChronologyMarker -> mapObject.destroyViewHolder()
            is OsmChronologyViewHolder.TrackLine -> trackCluster.clearTrack()
        }
    }

    fun switchParams(trackParams: TrackLineParams) {
        this.trackParams = trackParams
        // The field is stored first so a line created later picks it up; any failure while
        // reaching or restyling the current line is swallowed.
        runCatching {
            trackCluster.updateTrackParams(trackParams)
        }
    }

    private fun getOrCreateIcon(point: UnitChronologyUi.Point): Drawable {
        // One branch per Point subtype, so a new subtype needs its own icon here.
        val res = when (point) {
            is UnitChronologyUi.Point.Filling -> R.drawable.ic_history_unit_filling_off
            is UnitChronologyUi.Point.Parking -> R.drawable.ic_history_unit_parking_off
            is UnitChronologyUi.Point.Theft -> R.drawable.ic_history_unit_theft_off
        }
        return createDrawable(res)
    }

}
