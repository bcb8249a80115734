/*
 * Turns a UnitModel's last message into the strings, drawable ids and numeric levels that unit
 * views display. Most helpers are extension functions that read lastMessage and fall back to
 * "--:--", an empty string or 0 when the message or a field is missing. Freshness is the number of
 * seconds between the device clock and the message time, sorted into the three ranges below.
 * Ignition state comes from a sensor keyed "ign".
 */
package ru.rallerel.gelios.ui.newscreens

import android.content.Context
import android.widget.ImageView

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import ru.rallerel.gelios.R
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

object UnitInfoUiConverter {

    // Ranges of seconds elapsed since the last message
    private val TIME_DIFF_RANGE_GREEN = Long.MIN_VALUE..15 * 60L
    /**
     * The ranges are contiguous and do not overlap: up to 900 s, 901 to 3600 s, and above 3600 s.
     */
    private val TIME_DIFF_RANGE_ORANGE = (15 * 60L + 1)..(60 * 60L)
    private val TIME_DIFF_RANGE_RED = (60 * 60L + 1)..Long.MAX_VALUE

    fun UnitModel.getUnitName(): String = name.toString()

    fun UnitModel.getDriver(context: Context): String =
        driverName ?: context.getString(R.string.feature_monitoring_no_driver)

    fun UnitModel.setUnitIcon(
        imageView: ImageView,
        defaultIconRes: Int = R.drawable.ic_unit_default_new
    ) {
        // A zero resource id leaves the view untouched. Otherwise a non-blank remote icon is
        // loaded, with the default resource shown while it loads and if it fails.
        defaultIconRes.takeIf { it != 0 }?.let { res ->
            if (icon?.isNotBlank() == true) {
                Picasso.get().load(icon)
                    .error(res)
                    .placeholder(res)
                    .resizeDimen(R.dimen.unit_icon_width, R.dimen.unit_icon_height)
                    .centerCrop()
                    .into(imageView)
            } else {
                imageView.setImageResource(res)
            }
        }
    }

    fun UnitModel.getAddress(): String = lastMessage?.address ?: ""

    fun UnitModel.isLastMsgPresents(): Boolean = lastMessage != null

    fun UnitModel.getLastMessageTimeIndicatorLevel(isWinterTime: Boolean): Int {
        // A missing message or time becomes Long.MAX_VALUE, which falls outside both green and
        // orange, so the level is 0. For example, a 20-minute-old message is 1200 s old and gives
        // level 1.
        val deltaInSeconds = lastMessage?.time?.let {
            System.currentTimeMillis() / 1000 - it
        } ?: Long.MAX_VALUE

        return when {
            deltaInSeconds in TIME_DIFF_RANGE_GREEN -> 2
            deltaInSeconds in TIME_DIFF_RANGE_ORANGE -> 1
            else -> 0
        }
    }

    fun UnitModel.getUnitIconStatusLevel(isWinterTime: Boolean): Int {
        // When isWinterTime is set, an hour is taken off the age before the check. A message 3700
        // s old then counts as 100 s and is not treated as disconnected.
        val winterTimeOffset = if (isWinterTime) 60 * 60 else 0
        val lastMessage = this.lastMessage ?: return 0

        val deltaInSeconds = lastMessage.time?.let {
            System.currentTimeMillis() / 1000 - it - winterTimeOffset
        } ?: Long.MAX_VALUE
        val isDisconnected = deltaInSeconds in TIME_DIFF_RANGE_RED
        val speed: Int = lastMessage.speed ?: 0

        // Disconnection takes priority over motion, so a stale message returns 2 even when its
        // speed is positive.
        return when {
            isDisconnected -> 2
            speed > 0 -> 1
            else -> 0
        }
    }

    fun UnitModel.getLastMessageTime(context: Context): String = lastMessage?.time?.let {
        // The age is passed in milliseconds. An empty formatted result is replaced by "--:--",
        // just like a missing time.
        Utils.timeDiffFormatNew(this, context, (System.currentTimeMillis() - it * 1000))
    }?.takeIf { it.isNotEmpty() } ?: "--:--"

    fun UnitModel.getMovingIndicatorImageRes(isWinterTime: Boolean): Int {
        val lastMessage = this.lastMessage ?: return R.drawable.ic_unit_status_parking

        val speed = lastMessage.speed ?: 0
        val isIgnitionEnabled = isIgnitionEnabled(lastMessage)
        val winterTimeOffset = if (isWinterTime) 60 * 60 else 0
        // A missing time is treated as epoch 0 here, so the age is very large and the
        // not-connected icon is chosen.
        val deltaInSeconds = System.currentTimeMillis() / 1000 - (lastMessage.time ?: 0L) - winterTimeOffset
        return when {
            deltaInSeconds in TIME_DIFF_RANGE_RED -> R.drawable.ic_unit_status_not_connection
            speed > 0 -> R.drawable.ic_unit_status_moving
            isIgnitionEnabled -> R.drawable.ic_unit_status_ignition_on
            else -> R.drawable.ic_unit_status_parking
        }
    }

    fun UnitModel.getSpeed(): Int = lastMessage?.speed ?: 0

    fun UnitModel.isDisconnected(isWinterTime: Boolean): Boolean {
        val winterTimeOffset = if (isWinterTime) 60 * 60 else 0
        val deltaInSeconds = System.currentTimeMillis() / 1000 - (lastMessage?.time ?: 0L) - winterTimeOffset

        return (deltaInSeconds in TIME_DIFF_RANGE_RED)
    }

    fun UnitModel.getIgnitionIndicatorLevel(): Int {
        val lastMessage = this.lastMessage ?: return 0

        return if (isIgnitionEnabled(lastMessage)) 1 else 0
    }

    fun UnitModel.getParkingTime(timeZoneSec: Long, isWinterTime: Boolean): String =
        lastMessage?.lastTimeInMove?.let { lastTimeInMoveSeconds ->
            val date: Date = Date.from(Instant.ofEpochSecond(lastTimeInMoveSeconds))
            val defaultTimeZoneOffset = TimeZone.getDefault().rawOffset
            SimpleDateFormat("HH:mm", Locale.US).format(date)
        } ?: "--:--"

    fun UnitModel.getDurationTime(context: Context): String = lastMessage?.lastTimeInMove?.let {
        // Any exception thrown by the formatter is caught and shown as "--:--".
        Result.runCatching { Utils.timeIntervalSpecificUnitFormat(context, it) }
            .getOrElse { "--:--" }
    } ?: "--:--"

    /**
     * Formats to one decimal place with a dot separator, whatever the device locale, and then
     * appends the unit from Utils. For example, 42.0 becomes "42" followed by the unit.
     */
    fun UnitModel.getFuelLevelInfo(context: Context): String = lastMessage?.allFlsVirtualSensor
        ?.let { String.format(Locale.US, "%1$.1f", it) }
        ?.replace(".0", "")
        ?.plus(Utils.getFuelLevelUnit(context))
        ?: ""

    /**
     * Only checks that an "ign" sensor exists, whatever its value. isIgnitionEnabled also requires
     * the value "1".
     */
    fun UnitModel.hasIgnition(): Boolean = lastMessage?.sensors?.any {
        it.key == "ign"
    } ?: false

    private fun isIgnitionEnabled(lastMsg: Message): Boolean = lastMsg
        .sensors
        ?.any { sensor ->
            sensor.key == "ign" && sensor.value == "1"
        } ?: false
}
