package ru.rallerel.gelios.utils

import android.content.Context

/**
 * Text that is already a plain string; equal texts compare equal, as ResourceText's do.
 */
data class StringText(private val text: String) : TextInterface {
    override fun getString(context: Context): String = text
}
