/*
 * Common contract for text that is resolved against a Context, such as ResourceText.
 */
package ru.rallerel.gelios.utils

import android.content.Context

interface TextInterface {
    fun getString(context: Context): String
}
