/*
 * Holds stateless helpers that format a time span as localized text and choose an icon URL.
 */
package ru.rallerel.gelios.merged.maphepler.utils

import android.content.Context

import ru.rallerel.gelios.merged.maphepler.R

object Utils {
    /**
     * Splits whole seconds into days, hours, minutes and seconds, dropping sub-second remainders.
     * For example, 90061000 ms gives 90061 s, which prints as 1 day, 1 hour, 1 minute and 1
     * second, each followed by its string resource.
     */
    fun timeDiffFormat(context: Context, offsetMillis: Long): String {
        var tmpDiff = offsetMillis / 1000
        val result = java.lang.StringBuilder()
        var value: Long

        val ONE_DAY = (60 * 60 * 24).toLong()
        value = tmpDiff / ONE_DAY
        if (value > 0) {
            result.append(String.format(" %d%s", value, context.getString(R.string.days)))
        }
        tmpDiff -= ONE_DAY * value

        val ONE_HOUR = (60 * 60).toLong()
        value = tmpDiff / ONE_HOUR
        // Once a larger unit is printed, every smaller unit is printed too, even when it is zero,
        // so 3600000 ms prints hours, 0 minutes and 0 seconds.
        if (value > 0 || result.isNotEmpty()) {
            result.append(String.format(" %d%s", value, context.getString(R.string.hours)))
        }
        tmpDiff -= ONE_HOUR * value

        val ONE_MINUTE = 60L
        value = tmpDiff / ONE_MINUTE
        if (value > 0 || result.isNotEmpty()) {
            result.append(String.format(" %d%s", value, context.getString(R.string.minutes)))
        }
        tmpDiff -= ONE_MINUTE * value

        if (tmpDiff > 0 || result.isNotEmpty()) {
            result.append(String.format(" %d%s", tmpDiff, context.getString(R.string.seconds)))
        }

        // Drops the leading space. Zero, negative or sub-second input appends nothing and returns
        // an empty string.
        return if (result.isNotEmpty()) result.substring(1) else ""
    }

    /**
     * Falls back to the default when the URL is null or empty.
     */
    fun fixIconUrl(url: String?, defaultIconUrl: String): String {
        return if (url.isNullOrEmpty()) {
            defaultIconUrl
        } else {
            url
        }
    }
}
