package ru.rallerel.gelios.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ru.rallerel.gelios.R
import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Text formatting shared by the screens. Server times are epoch seconds; durations are
 * milliseconds unless named otherwise. With isWinterTime a server time is shown one hour later,
 * so an elapsed time is one hour shorter.
 */
object Utils {

    private val WINTER_TIME_OFFSET_MILLIS = TimeUnit.HOURS.toMillis(1)

    private fun winterOffset(isWinterTime: Boolean) = if (isWinterTime) WINTER_TIME_OFFSET_MILLIS else 0L

    /**
     * Days, hours, minutes and seconds from the largest non-zero one down, e.g. "1d 0h 5min 3s";
     * an empty string for zero or less.
     */
    @JvmStatic
    fun timeDiffFormat(context: Context, diffMillis: Long, isWinterTime: Boolean): String {
        var seconds = (diffMillis - winterOffset(isWinterTime)) / 1000
        if (seconds <= 0) return ""
        val parts = mutableListOf<String>()
        for ((unitSeconds, unitRes) in TIME_UNITS) {
            val value = seconds / unitSeconds
            seconds -= value * unitSeconds
            if (value > 0 || parts.isNotEmpty()) parts.add(value.toString() + context.getString(unitRes))
        }
        return parts.joinToString(" ")
    }

    @JvmStatic
    fun timeDiffFormatNew(unit: UnitModel, context: Context, diffMillis: Long): String =
        timeDiffFormat(context, diffMillis, false)

    /** How long ago the given server time was. */
    @JvmStatic
    fun timeIntevalFormat(context: Context, timeSeconds: Long, isWinterTime: Boolean): String =
        timeDiffFormat(context, System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(timeSeconds), isWinterTime)

    /** How long ago the given server time was, in its largest whole unit only, e.g. "3h". */
    @JvmStatic
    fun timeIntervalSpecificUnitFormat(context: Context, timeSeconds: Long): String {
        val seconds = System.currentTimeMillis() / 1000 - timeSeconds
        val (unitSeconds, unitRes) = TIME_UNITS.firstOrNull { seconds >= it.first } ?: TIME_UNITS.last()
        return (seconds / unitSeconds).toString() + context.getString(unitRes)
    }

    @JvmStatic
    fun timeAgoFormat(context: Context, timeSeconds: Long, isWinterTime: Boolean): String =
        timeIntevalFormat(context, timeSeconds, isWinterTime) + " " + context.getString(R.string.ago)

    /** Date and time of a server time in the device's date and time formats. */
    @JvmStatic
    fun dateFormat(context: Context, timeSeconds: Long, isWinterTime: Boolean): String {
        val date = Date(TimeUnit.SECONDS.toMillis(timeSeconds) + winterOffset(isWinterTime))
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " " +
            android.text.format.DateFormat.getTimeFormat(context).format(date)
    }

    /** "HH:mm" of a server time within its day. */
    @JvmStatic
    fun getOneDayHoursPerMinutes(timeSeconds: Long, isWinterTime: Boolean): String =
        SimpleDateFormat("HH:mm", Locale.getDefault())
            .format(Date(TimeUnit.SECONDS.toMillis(timeSeconds) + winterOffset(isWinterTime)))

    /**
     * A duration in seconds as hours and minutes, e.g. "2h 15min"; the hours are left out below one
     * hour. A colour, when given, is applied to that part's unit.
     */
    @JvmStatic
    fun getSpannableHourMinTime(
        context: Context,
        timestamp: Long,
        @ColorRes hourColor: Int? = null,
        @ColorRes minuteColor: Int? = null,
        withBlankDivider: Boolean = false
    ): Spannable {
        val divider = if (withBlankDivider) " " else ""
        val hours = timestamp / 3600
        val minutes = timestamp % 3600 / 60
        val builder = SpannableStringBuilder()
        if (hours > 0) {
            builder.append(hours.toString()).append(divider)
            appendColored(builder, context, context.getString(R.string.hours), hourColor)
            builder.append(" ")
        }
        builder.append(minutes.toString()).append(divider)
        return appendColored(builder, context, context.getString(R.string.minutes), minuteColor)
    }

    @JvmStatic
    fun appendColored(builder: SpannableStringBuilder, context: Context, text: String, @ColorRes color: Int?): SpannableStringBuilder {
        val start = builder.length
        builder.append(text)
        if (color != null) {
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    @JvmStatic
    fun speedFormat(context: Context, speed: Int): String = "$speed ${getSpeedUnit(context)}"

    @JvmStatic
    fun getSpeedUnit(context: Context): String = context.getString(R.string.kph)

    @JvmStatic
    fun getFuelLevelUnit(context: Context): String = context.getString(R.string.liter)

    @JvmStatic
    fun getNotificationTypeString(context: Context, notification: NotificationSett): String? =
        when (notification.typeOfEvent) {
            NotificationSett.TYPE_IN -> context.getString(R.string.notif_sett_type_enter)
            NotificationSett.TYPE_OUT -> context.getString(R.string.notif_sett_type_leave)
            NotificationSett.TYPE_IN_OUT -> context.getString(R.string.notif_sett_type_enter_leave)
            else -> null
        }

    /**
     * The text for an error code the app raises itself; any other code keeps the server's message.
     */
    @JvmStatic
    fun errorMessage(context: Context, errorCode: Int, message: String?): String {
        val messageRes = when (errorCode) {
            GeliosException.UNKNOWN_SERVICE -> R.string.network_error_unknown
            GeliosException.AUTHORIZATION_FAILED, GeliosException.AUTHORIZATION_FAILED_2 -> R.string.network_error_login
            GeliosException.INTERNET_CONNECTION_LOST -> R.string.network_error_internet_connection
            GeliosException.INTERNET_CONNECTION_LOST_2 -> R.string.network_error_connection_timeout
            700 -> R.string.report_error_empty
            805 -> R.string.network_error_server
            806 -> R.string.network_error_login_pass_dns
            900 -> R.string.field_empty_error
            901 -> R.string.payment_info_empty_error
            else -> null
        }
        return messageRes?.let(context::getString) ?: message ?: context.getString(R.string.unknown_error)
    }

    private val TIME_UNITS = listOf(
        86400L to R.string.days,
        3600L to R.string.hours,
        60L to R.string.minutes,
        1L to R.string.seconds
    )
}
