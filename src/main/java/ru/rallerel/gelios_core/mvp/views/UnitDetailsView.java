package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

/**
 * Details of a unit or a zone; unitDeleted reports that the shown item was deleted.
 */
public interface UnitDetailsView extends View {
    void setGroupsOfZone(List<GroupOfZone> groups);

    void unitDeleted();

    void showProgress(boolean show);
}
