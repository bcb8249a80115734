package ru.rallerel.gelios_core.mvp.presenter;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

/**
 * Unit details presenter; like GeoZoneDetailsPresenter, it hands out an RxJava 2 stream.
 */
public interface UnitDetailsPresenter extends Presenter {
    /**
     * The unit from the cache, again on every change; the caller subscribes and disposes.
     */
    Observable<UnitModel> onGetUnitInfo(long id);

    /**
     * Reloads the unit from the server into the cache.
     */
    void onUpdateUnitInfo(long id);

    void onRenameUnit(long id, String name);

    void onDeleteUnit(long id);
}
