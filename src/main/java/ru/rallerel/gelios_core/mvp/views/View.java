package ru.rallerel.gelios_core.mvp.views;

/**
 * Base of the MVP views: every view can show an error, as an exception or as a plain message.
 */
public interface View {
    void showError(Throwable e);

    void showError(String error);
}
