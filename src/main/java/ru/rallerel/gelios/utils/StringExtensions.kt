/*
 * Holds string helpers. One uppercases only a lowercase first character. The other percent-encodes
 * a string for URLs but keeps the listed punctuation, including existing % escapes, unencoded.
 */
package ru.rallerel.gelios.utils

import android.net.Uri
import java.util.Locale

fun String.capitalizeFirstChar(): String {
    return if (this.isNotEmpty()){
        val firstChar = this[0]
        val capitalizedFirstChar = if (firstChar.isLowerCase()) firstChar.titlecase(Locale.ROOT) else firstChar.toString()
        capitalizedFirstChar + this.substring(1)
    } else this
}

fun String.urlEncoded(): String {
    return Uri.encode(this, "@#&=*+-_.,:!?()/~'%")
}
