/*
 * Declares a cancel action paired with a check of whether it has run.
 */
package ru.rallerel.gelios.insets

interface Cancellable {

    fun cancel()

    fun isCancelled(): Boolean
}
