/*
 * Nothing beyond error display except a progress indicator toggle.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface NotificationInfoView extends View {
    void showProgress(boolean show);
}
