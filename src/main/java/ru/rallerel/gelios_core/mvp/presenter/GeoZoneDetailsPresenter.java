package ru.rallerel.gelios_core.mvp.presenter;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;

/**
 * Geozone details presenter; it uses the RxJava 2 Observable, unlike the RxJava 1 presenters here.
 */
public interface GeoZoneDetailsPresenter extends Presenter{
    /**
     * Получение информации о геозоне
     */
    Observable<Geozone> onGetZoneInfo(long id);

    /**
     * Получение информации о группах геозоны
     */
    void onGetGroupsOfZone(long id);

    /**
     * Удаление геозоны
     */
    void onDeleteZone(long id);

    /**
     * Получение информации об изменении фокуса на геозону
     */
    void focusedOnZone(long id);
}
