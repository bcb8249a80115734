/*
 * Declares the request for a unit's data between two time bounds.
 */
package ru.rallerel.gelios_core.mvp.presenter;

public interface ChronologyPresenter extends Presenter {
    void onGetData(long idx, long from,long to);
}
