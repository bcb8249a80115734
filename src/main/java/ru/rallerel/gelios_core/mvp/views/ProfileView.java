/*
 * Shows a User's data and toggles progress, on top of error display.
 */
package ru.rallerel.gelios_core.mvp.views;

import ru.rallerel.gelios_core.mvp.model.entity.User;

public interface ProfileView extends View {
    void showUserData(User user);

    void showProgress(boolean show);
}
