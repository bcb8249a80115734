package ru.rallerel.gelios_core.mvp.presenter;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.views.NotificationInfoView;

/**
 * Shows the notification rule of one zone.
 */
public interface NotificationInfoPresenter extends Presenter {
    void onAttachView(NotificationInfoView view);

    void onDetachView();

    /**
     * The zone's rule from the cache, again on every change; the caller subscribes and disposes.
     */
    Observable<NotificationSett> getNotification();
}
