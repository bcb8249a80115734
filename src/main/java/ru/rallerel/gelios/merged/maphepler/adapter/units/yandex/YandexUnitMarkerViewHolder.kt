/*
 * Keeps one Yandex placemark in sync with a UnitModel. The constructor adds the placemark to the
 * given collection. Update with a focus flag moves it to the unit's last position, copies name,
 * freshness colour, heading, motion and ignition into markerView, and renders that view as the
 * placemark's icon. The holder is also its own Picasso Target: a unit icon requested during an
 * update arrives in onBitmapLoaded, which stores the bitmap on markerView and re-runs the same
 * update without loading again. destroyViewHolder removes the placemark from the collection it was
 * added to.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.yandex

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.BaseMapObjectCollection
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.ui_view.ViewProvider
import io.github.pelrato.maphelper.map.entity.MHAnchor
import ru.rallerel.gelios.merged.maphepler.R
import ru.rallerel.gelios.merged.maphepler.adapter.base.yandex.YandexPlacemarkViewHolder
import ru.rallerel.gelios.merged.maphepler.adapter.units.model.UnitConfig
import ru.rallerel.gelios.merged.maphepler.marker.yandex.YandexIconPin
import ru.rallerel.gelios.merged.maphepler.utils.Utils
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

class YandexUnitMarkerViewHolder constructor(
    private val unitConfig: UnitConfig,
    private val markerView: YandexUnitMarkerCustomView,
    iconPin: YandexIconPin,
    yandexMapListener: MapObjectTapListener,
    private val cluster: BaseMapObjectCollection
) : YandexPlacemarkViewHolder<UnitModel, PlacemarkMapObject>(
    iconPin = iconPin,
    yandexMapListener = yandexMapListener,
    delegate = cluster.addGenericPlacemark()
), Target {

    /**
     * Icon URL last handed to Picasso. It is set before the load finishes, so repeated updates for
     * the same icon start no new requests, and it is cleared on failure so the next update
     * retries.
     */
    private var loadedIconUrl: String? = null

    init {
        anchor = MHAnchor(0.2f, 0.5f)
    }

    /**
     * A unit with no last message or position is placed at latitude 0, longitude 0.
     */
    override fun getPoint(item: UnitModel): Point = Point(
        item.lastMessage?.position?.lat ?: 0.0,
        item.lastMessage?.position?.lon ?: 0.0
    )

    /**
     * Only the overload with a focus flag refreshes the marker; this one leaves it unchanged.
     */
    override fun update(item: UnitModel) {}

    override fun update(item: UnitModel, focused: Boolean) {
        updateInternal(item, focused, withLoadIcon = true)
    }

    override fun destroyViewHolder() {
        cluster.remove(delegate)
    }

    /**
     * runCatching swallows any exception while building the style or setting the view. Focus is
     * written to markerView before ViewProvider wraps it, so the rendered icon shows the new
     * state.
     */
    override fun changeIconState(focused: Boolean, anchor: MHAnchor) {
        runCatching {
            val anchorPoint = PointF(anchor.x, anchor.y)
            val iconStyle = IconStyle()
            iconStyle.anchor = anchorPoint
            markerView.focused = focused
            setView(ViewProvider(markerView), iconStyle)
        }
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        loadedIconUrl = null
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        val relatedItem = relatedObject

        // Without an item bound by an earlier update there is nothing to redraw, so the bitmap is
        // dropped.
        if (bitmap == null || relatedItem == null) return

        val resources: Resources = markerView.resources
        markerView.unitIcon = BitmapDrawable(resources, bitmap)
        // withLoadIcon is false, so redrawing with the new icon does not request the icon again
        // and loop.
        updateInternal(item = relatedItem, isFocused = focused, withLoadIcon = false)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

    /**
     * time is in seconds, compared against config thresholds given in minutes. With green 5 and
     * yellow 30, a message 120 s old is green, 600 s is yellow and 2000 s is red. Time 0 gives
     * black, and a future time gives a negative delay, which counts as green.
     */
    private fun getUnitTitleColor(time: Long): Int {
        val delay = System.currentTimeMillis() / 1000 - time
        val colorRes = when {
            time == 0L -> R.color.colorBlack
            delay <= unitConfig.markerGreenColorDelayMin * 60 -> R.color.colorGreen
            delay > unitConfig.markerGreenColorDelayMin * 60
                    && delay <= unitConfig.markerYellowColorDelayMin * 60 -> R.color.colorYellow
            delay > unitConfig.markerYellowColorDelayMin * 60 -> R.color.colorRed
            else -> R.color.colorBlack
        }

        return ContextCompat.getColor(markerView.context, colorRes)
    }

    private fun updateInternal(
        item: UnitModel,
        isFocused: Boolean,
        withLoadIcon: Boolean = false
    ) {
        // Failures anywhere in the update are swallowed, leaving the marker as far as it got.
        runCatching {
            relatedObject = item

            setGeometry(getPoint(item))

            // Because runCatching is inline, this return leaves updateInternal. With no last
            // message the placemark is moved to 0,0, but markerView and the icon are not touched.
            val lastMessage = item.lastMessage ?: return

            markerView.title = item.name ?: ""

            val lastMessageTime = lastMessage.time ?: 0L
            markerView.titleColor = getUnitTitleColor(lastMessageTime)

            markerView.focused = isFocused

            setGeometry(getPoint(item))

            // A null speed marks motion as unknown. Otherwise a missing course counts as 0, and
            // only a positive speed counts as moving.
            if (lastMessage.speed != null) {
                markerView.isUnknownState = false
                markerView.course = (lastMessage.course ?: 0).toFloat()
                markerView.isMoving = (lastMessage.speed ?: 0) > 0
            } else {
                markerView.isUnknownState = true
            }

            // Ignition shows only for an "ign" sensor whose value is exactly "1". When the option
            // is off, showIgnition keeps its previous value.
            if (unitConfig.showIgnitionIcon) {
                val ignition = lastMessage.sensors?.firstOrNull { it.key == "ign" }

                markerView.showIgnition = ignition?.value == "1"
            }

            changeIconState()

            // The fixed URL is compared with the last requested one, so an unchanged icon is not
            // downloaded again on every update.
            val isSameIcon =
                Utils.fixIconUrl(item.icon, unitConfig.defaultMarkerUrl) == loadedIconUrl
            if (withLoadIcon && !isSameIcon) {
                loadedIconUrl = Utils.fixIconUrl(item.icon, unitConfig.defaultMarkerUrl)
                Picasso.get()
                    .load(Utils.fixIconUrl(item.icon, unitConfig.defaultMarkerUrl))
                    .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                    .centerCrop()
                    .into(this)
            }
        }
    }
}
