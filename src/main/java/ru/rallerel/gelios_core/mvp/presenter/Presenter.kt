/*
 * Base contract: each presenter releases its work when onStop is called.
 */
package ru.rallerel.gelios_core.mvp.presenter

interface Presenter {

    fun onStop()
}
