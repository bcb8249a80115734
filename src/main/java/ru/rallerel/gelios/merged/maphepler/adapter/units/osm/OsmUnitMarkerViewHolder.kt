/*
 * Draws one unit's marker and also serves as its adapter view holder. The constructor sets up the
 * icons, anchor, text size and click listener once. Each update maps the unit's last message to
 * the title, title colour, position, heading, moving state and ignition state, then loads the
 * unit's own icon into this marker through Picasso.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.osm

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso

import io.github.pelrato.maphelper.map.adapter.MapAdapter

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.units.model.UnitConfig
import ru.rallerel.gelios.merged.maphepler.marker.osm.OsmUnitMarker
import ru.rallerel.gelios.merged.maphepler.utils.Utils
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

class OsmUnitMarkerViewHolder(
    private val defaultIcon: Drawable,
    private val pinIcon: Drawable,
    private val movingIcon: Drawable,
    private val ignIcon: Drawable,
    private val unitConfig: UnitConfig,
    private val onMarkerClickListener: Marker.OnMarkerClickListener,
    private val mapView: MapView
) : OsmUnitMarker(mapView), MapAdapter.MapViewHolder<UnitModel> {

    init {
        createIcon()
    }

    override fun update(item: UnitModel) {
        // This is set before the null check, so taps still resolve to the unit even when it has no
        // last message.
        relatedObject = item
        // With no last message the method returns here, so the title, position, state and icon
        // keep their previous values.
        val lastMessage = item.lastMessage ?: return
        setTitle(
            item.name ?: "",
            getUnitTitleColor(lastMessage.time ?: 0L)
        )
        // Any exception thrown while setting the position is swallowed. A missing latitude or
        // longitude falls back to 0.0.
        runCatching {
            position = GeoPoint(
                lastMessage.position?.lat ?: 0.0,
                lastMessage.position?.lon ?: 0.0
            )
        }
        // When speed is null, rotation and isMoving are left untouched and only the unknown flag
        // changes.
        isUnknownState = lastMessage.speed == null

        // A null course turns the marker to 0. A speed of 0 counts as not moving.
        lastMessage.speed?.also { speed ->
            rotation = lastMessage.course?.toFloat() ?: 0f
            isMoving = speed > 0
        }
        if (unitConfig.showIgnitionIcon) {
            // The ignition icon shows only when the "ign" sensor value is exactly "1". A missing
            // sensor list or key hides it.
            ignitionIconVisible = lastMessage.sensors?.find { it.key == "ign" }?.value == "1"
        }
        // The marker itself is the Picasso target, and the image is center-cropped to the
        // icon_width by icon_height dimens.
        Picasso.get()
            .load(Utils.fixIconUrl(item.icon, unitConfig.defaultMarkerUrl))
            .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
            .centerCrop().into(this)
    }

    private fun createIcon() {
        setInnerIcon(defaultIcon)
        markerIcon = pinIcon
        setAnchor(0.5f, 0.87931034483f)

        with(mapView.resources) {
            setTextSize(getDimensionPixelSize(R.dimen.zoneTextSize).toFloat())
            objectIconSize = getDimensionPixelSize(R.dimen.icon_height)
            courseIcon = movingIcon

            // The ignition icon and its padding are attached only under the same flag that update
            // checks.
            if (unitConfig.showIgnitionIcon) {
                ignitionIcon = ignIcon
                extraIconsPadding = getDimensionPixelSize(R.dimen.icon_map_offset)
            }
        }

        setOnMarkerClickListener(onMarkerClickListener)
    }

    /**
     * time is in epoch seconds and the delays are in minutes. For example, with green 5 and yellow
     * 30, a message 600 s old gives a diff above 300 and at most 1800, so the title is yellow. A
     * time of 0 gives black, and a future time gives a negative diff, which is green.
     */
    private fun getUnitTitleColor(time: Long): Int {
        val diff = System.currentTimeMillis() / 1000 - time
        val color = when {
            time == 0L -> R.color.colorBlack
            diff <= unitConfig.markerGreenColorDelayMin * 60 -> R.color.colorGreen
            diff > unitConfig.markerGreenColorDelayMin * 60 && diff <= unitConfig.markerYellowColorDelayMin * 60 -> R.color.colorYellow
            diff > unitConfig.markerYellowColorDelayMin * 60 -> R.color.colorRed
            else -> R.color.colorBlack
        }
        return ContextCompat.getColor(mapView.context, color)
    }
}
