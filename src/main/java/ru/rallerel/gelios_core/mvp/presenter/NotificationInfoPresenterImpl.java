/*
 * Gives a view the notification rule of the zone fixed at construction, as a cache stream that the
 * caller subscribes to. Attaching, detaching and stopping only store or clear the view reference.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.views.NotificationInfoView;

/**
 * Reads the rule of one zone from the cache; it holds no subscription of its own.
 */
public class NotificationInfoPresenterImpl implements NotificationInfoPresenter {
    private final long zoneId;
    private final RoomCacheStore cacheStore;
    private NotificationInfoView view;

    public NotificationInfoPresenterImpl(long zoneId) {
        this.zoneId = zoneId;
        cacheStore = RoomCacheStore.getInstance();
    }

    @Override
    public void onAttachView(NotificationInfoView view) {
        this.view = view;
    }

    @Override
    public void onDetachView() {
        view = null;
    }

    @Override
    public Observable<NotificationSett> getNotification() {
        // Each call asks the cache again for the zone given at construction; the attached view
        // plays no part in it.
        return cacheStore.observeNotificationSett(zoneId);
    }

    @Override
    public void onStop() {
        view = null;
    }
}
