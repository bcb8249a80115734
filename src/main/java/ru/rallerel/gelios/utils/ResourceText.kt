/*
 * Holds a string resource id and format arguments so the text can be resolved later against any
 * Context. Two instances are equal when both the id and the arguments match.
 */
package ru.rallerel.gelios.utils

import android.content.Context

class ResourceText(private val stringRes: Int, private vararg val args: Any) : TextInterface {
    override fun getString(context: Context): String {
        if (args.isEmpty()) return context.getString(stringRes)

        // A formatting failure is rethrown as IllegalStateException carrying the id and the
        // arguments' text.
        try {
            return context.getString(stringRes, *args)
        } catch (e: Throwable) {
            throw IllegalStateException("Args cannot formatted: $stringRes ${args.map { it.toString() }}", e)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResourceText

        if (stringRes != other.stringRes) return false
        // contentEquals compares arguments element by element rather than by array identity.
        if (!args.contentEquals(other.args)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stringRes
        result = 31 * result + args.contentHashCode()
        return result
    }
}
