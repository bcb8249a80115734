/*
 * Adds only a progress toggle to the base view's error display.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface DriverQualityParamsView extends View {
    void showProgress(boolean show);
}
