/*
 * Receives a list of notifications, or one notification together with its unit for the full view,
 * plus a progress toggle.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

public interface NotificationsView extends View {
    void showNotifications(List<Notification> notifications);

    void showFullInfo(Notification notification, UnitModel unit);

    void showProgress(boolean show);
}
