package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.model.entity.Notification;

/**
 * Loads the notifications received in a period; times are in seconds.
 */
public interface NotificationsPresenter extends Presenter {
    void onGetNotifications(long from, long to);

    void showFullInfo(Notification notification);
}
