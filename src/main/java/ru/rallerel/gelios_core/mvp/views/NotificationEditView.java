/*
 * Lets a presenter show one notification for editing, toggle progress, and report a finished save
 * or delete.
 */
package ru.rallerel.gelios_core.mvp.views;

import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenter;

public interface NotificationEditView extends View {
    void showData(NotificationEditPresenter.Notification notification);

    void showProgress(boolean show);

    void saveCompleted();

    void deleteCompleted();
}
