package ru.rallerel.gelios_core.mvp.presenter;

/**
 * Loads the user with the balance from the server.
 */
public interface ProfilePresenter extends Presenter {
    void onGetUserInfo();
}
