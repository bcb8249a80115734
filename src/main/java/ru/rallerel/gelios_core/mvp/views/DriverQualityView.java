/*
 * Adds a progress switch to the base view's two error methods.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface DriverQualityView extends View {
    void showProgress(boolean show);
}
