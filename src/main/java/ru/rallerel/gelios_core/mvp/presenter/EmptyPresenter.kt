/*
 * Presenter whose onStop does nothing, for screens with nothing to release.
 */
package ru.rallerel.gelios_core.mvp.presenter

class EmptyPresenter : Presenter {

    override fun onStop() {}

}
