/*
 * Shows units grouped in the expandable base list and keeps the selection in the adapter's id and
 * name sets rather than in the presenter. A tap on a unit toggles that unit, and a tap on a group
 * toggles all of its units that match the current search. Each single toggle is reported to a
 * parent, either the parent fragment or the activity, which also decides whether multi-select is
 * on. The base-class select-all and select-one hooks do nothing here.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.SelectUnitExpAdapter;
import ru.rallerel.gelios.ui.adapter.SelectedAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;

import soft.gelios.expandableadapter.TestExpAdapter;

public class SelectSingleUnitsFragment extends BaseSelectExpandableFragment<SelectUnitsAndZonePresenter, Group> implements SelectedAdapter.OnUnitClicked {

    /**
     * Set in onAttach and cleared in onDetach. getAdapter, onUnitSelected and onClicked
     * dereference it, so they rely on the fragment being attached.
     */
    private SelectUnitsParentListener parentListener;

    // для получения коллбеков от родителя (из активити)
    public interface SelectUnitsParentListener {

        /**
         * Called after every single-unit toggle with the toggled id, whether the unit was added or
         * removed.
         */
        void selectChanged(long id);

        boolean isMultiSelected();

        long[] getSelected();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A parent fragment takes precedence over the activity as the listener.
            if (getParentFragment() != null)
                parentListener = (SelectUnitsParentListener) getParentFragment();
            else
                parentListener = (SelectUnitsParentListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message naming the interface the container has to implement.
            throw new ClassCastException("SelectUnitsParentListener container must implement SelectUnitsParentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The footer of the base layout is hidden for this picker.
        view.findViewById(R.id.footer_container).setVisibility(View.GONE);
        setPresenter(new SelectUnitsPresenterImpl(this));
        return view;
    }

    @Override
    protected TestExpAdapter getAdapter(OrderedRealmCollection<Group> data, User user) {
        boolean multiSelected = parentListener.isMultiSelected();
        // Other methods cast unitAdapter to SelectedAdapter, so the adapter built here must
        // implement that interface.
        unitAdapter = new SelectUnitExpAdapter(getContext(), data, this, multiSelected, defaultIconRes, defaultRealmFilterPath, user);
        changeEmptyTextVisibility(data.isEmpty());
        return unitAdapter;
    }

    @Override
    protected void refreshItems() {
        getPresenter().onUpdateUnits();
    }

    @Override
    protected void getItemsFromPresenter() {
        getPresenter().onGetUnits();
    }

    @Override
    public void onUnitSelected(long id, String name) {
        Set<Long> ids = ((SelectedAdapter) unitAdapter).getSelectedIds();
        Set<String> names = ((SelectedAdapter) unitAdapter).getSelectedNames();
        // Toggle step. If id 7 is already selected, it and its name are removed; otherwise both
        // are added.
        if (ids.contains(id)) {
            ids.remove(id);
            names.remove(name);
        } else {
            ids.add(id);
            names.add(name);
        }

        parentListener.selectChanged(id);
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupOfUnitSelected(long groupId) {

        // The group is fetched from the presenter, and only its units that match the current
        // search text are considered.
        Group group = getPresenter().onGetGroup(groupId);

        Set<Long> ids = ((SelectedAdapter) unitAdapter).getSelectedIds();
        Set<String> names = ((SelectedAdapter) unitAdapter).getSelectedNames();
        OrderedRealmCollection<Unit> items = group.getItems(searchText.getText().toString());
        int i = 0;
        for (Unit item : items)
            if (ids.contains(item.getId()))
                i++;

        // Select-all unless everything is already selected. For example, with 3 matching units and
        // 2 selected, all 3 are added; with all 3 selected, all 3 are removed. An empty group
        // gives 0 == 0 and takes the remove branch, which does nothing.
        if (i != items.size()) {
            for (Unit item : items) {
                ids.add(item.getId());
                names.add(item.getName());
            }
        } else {
            for (Unit item : items) {
                ids.remove(item.getId());
                names.remove(item.getName());
            }
        }
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; selection changes go through onUnitSelected and onGroupOfUnitSelected instead.
     */
    @Override
    protected void onSelectedAll() {

    }

    @Override
    protected void onDeselectedAll() {

    }

    @Override
    protected void onSelected(long id) {

    }

    /**
     * Returns the adapter's own set, so changes made through it show up in the list after a
     * notify.
     */
    public Set<String> getNames() {
        return ((SelectedAdapter) unitAdapter).getSelectedNames();
    }

    public Set<Long> getIds() {
        return ((SelectedAdapter) unitAdapter).getSelectedIds();
    }

    @Override
    protected void onClicked(long id) {
        // Only notifies the parent; the adapter's selection sets are left unchanged.
        parentListener.selectChanged(id);
    }

    @Override
    public void onGroupSelected(long id, String name, boolean checked) {

    }

    @Override
    protected Boolean getSelected() {
        // Always reports "not all selected" to the base class.
        return false;
    }

    @Override
    public void enableButton(boolean enabled) {

    }
}
