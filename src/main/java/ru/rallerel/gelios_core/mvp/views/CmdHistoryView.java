/*
 * Contract for a screen that lists past commands and shows progress.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Command;

public interface CmdHistoryView extends View {
    void showHistory(List<Command> history);

    void showProgress(boolean show);
}
