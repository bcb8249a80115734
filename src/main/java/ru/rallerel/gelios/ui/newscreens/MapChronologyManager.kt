/*
 * Shows one chronology entry on the map and frames the camera around it. showChronologyItem
 * replaces the adapter's list with that single item, builds a bounding box from the item's
 * geometry and passes the box to the controller. clearShownOverlay empties the adapter list again.
 */
package ru.rallerel.gelios.ui.newscreens

import io.github.pelrato.maphelper.extension.circleAsPoints
import io.github.pelrato.maphelper.map.entity.MHBoundingBox
import io.github.pelrato.maphelper.map.entity.MHCircleArea
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

import ru.rallerel.gelios.merged.maphepler.adapter.chronology.MergedChronologyMapAdapter
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios.merged.maphepler.controller.MergedMapController

class MapChronologyManager(
    private val mapController: MergedMapController,
    private val mergedChronologyMapAdapter: MergedChronologyMapAdapter
) {

    fun showChronologyItem(item: UnitChronologyUi) {
        mergedChronologyMapAdapter.submitList(listOf(item))
        when (item) {
            is UnitChronologyUi.Point -> {
                // A point has no extent, so it is widened into a circle of
                // POINT_AREA_RADIUS_METERS around its start coordinate. The box around the
                // circle's points then gives the camera an area about 400 m across rather than a
                // zero-size box.
                val circle = MHCircleArea(
                    MHGeoPoint(item.coordsStart[0], item.coordsStart[1]),
                    POINT_AREA_RADIUS_METERS
                )
                val trackPoints = circle.circleAsPoints()
                val box = MHBoundingBox.fromGeoPoints(trackPoints)
                mapController.fitBoxOnTop(box)
            }

            is UnitChronologyUi.Trip -> {
                // Each track entry supplies its first two values as a point, in the same order as
                // coordsStart.
                val trackPoints = item.track.map { MHGeoPoint(it[0], it[1]) }
                val box = MHBoundingBox.fromGeoPoints(trackPoints)
                mapController.fitBoxOnTop(box)
            }
        }
    }

    fun clearShownOverlay() {
        mergedChronologyMapAdapter.submitList(emptyList())
    }

    private companion object {
        const val POINT_AREA_RADIUS_METERS = 200.0
    }
}
