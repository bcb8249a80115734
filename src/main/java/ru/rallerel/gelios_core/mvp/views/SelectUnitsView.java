package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.User;

/**
 * A picker list of T (unit groups, zone groups or list items).
 */
public interface SelectUnitsView<T> extends View {
    void showData(List<T> data, User user);

    void showRefreshData(boolean show);

    void enableButton(boolean enable);
}
