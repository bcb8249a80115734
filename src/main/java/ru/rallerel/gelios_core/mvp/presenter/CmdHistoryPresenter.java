/*
 * Declares a command-history presenter with a detachable view, a selected unit and reload.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.views.CmdHistoryView;

public interface CmdHistoryPresenter extends Presenter {
    void onAttachView(CmdHistoryView view);
    void onDetachView();
    void unitSelected(long id);
    void onGetHistory();

}
