/*
 * Converts a dp value to pixels using this context's display density, dropping any fraction.
 */
package ru.rallerel.gelios.utils

import android.content.Context
import android.util.TypedValue

fun Context.dpToPx(dp: Int): Int =
    TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
