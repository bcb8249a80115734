/*
 * Toggles progress and is told when adding a unit has completed.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface AddNewUnitView extends View {
    void showProgress(boolean show);

    void addUnitCompleted();
}
