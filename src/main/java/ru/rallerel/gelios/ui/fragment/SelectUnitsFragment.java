/*
 * Shows units grouped in the expandable base list, with the selection state held by the presenter.
 * The select-all, invert, group and single-click hooks are each forwarded to the matching
 * presenter call. A single click also posts an event that closes the drawer panel. The connection
 * filter button is shown, and a unit-creation activity can be launched whose result comes back
 * through onActivityResult.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.merged.maphepler.R;
import ru.rallerel.gelios.ui.activity.AddUnitActivity;
import ru.rallerel.gelios.ui.adapter.UnitExpAdapter;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;

import soft.gelios.expandableadapter.TestExpAdapter;

public class SelectUnitsFragment extends BaseSelectExpandableFragment<SelectUnitsAndZonePresenter, Group> {

    private Logger logger = LoggerFactory.getLogger(SelectUnitsFragment.class);


    // требуется для активити При получении результата
    static int CREATE_UNIT_REQUEST_CODE = 44;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so anything the base class does while building the
        // view already sees the car icon.
        defaultIconRes = R.drawable.ic_default_car;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init(view);
        setPresenter(new SelectUnitsPresenterImpl(this));
        return view;
    }

    // показываем кнопку фильтра по соединению
    private void init(View v) {
        // The button belongs to the base class; this subclass only makes it visible.
        connectionFilterButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected TestExpAdapter getAdapter(OrderedRealmCollection<Group> data, User user) {
        // A new adapter is built for each data set the base class passes in, with the current
        // icon, filter path and user.
        return new UnitExpAdapter(getContext(), data, this, defaultIconRes, defaultRealmFilterPath, user);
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
    protected void onSelectedAll() {
        getPresenter().setUnitSelectedAll(true);
    }

    @Override
    protected void onDeselectedAll() {
        getPresenter().setUnitSelectedAll(false);
    }

    @Override
    protected void onSelected(long id) {
        // Flips the selected state of one unit in the presenter.
        getPresenter().setUnitSelectedInvert(id);
    }

    @Override
    protected void onClicked(long id) {
        getPresenter().setUnitSelected(id);
        // Selects the unit first and then posts the close event with argument 1.
        EventBus.getDefault().post(new CloseDrawerPanelEvent(1));
    }

    @Override
    public void onGroupSelected(long id, String name, boolean checked) {
        getPresenter().setUnitGroupSelected(id, name, checked);
    }

    @Override
    protected Boolean getSelected() {
        // Whether all units are selected is answered by the presenter.
        return getPresenter().isAllUnitSelected();
    }

    private void createNewUnit() {
        // Launched for a result so that the reply arrives in onActivityResult under
        // CREATE_UNIT_REQUEST_CODE.
        Intent intent = new Intent(getContext(), AddUnitActivity.class);
        startActivityForResult(intent, CREATE_UNIT_REQUEST_CODE);
    }

    // выбор нового юнита
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        if (request == CREATE_UNIT_REQUEST_CODE) {
            // Only a RESULT_OK reply is read. A missing or non-numeric "newId" extra makes
            // Long.valueOf throw NumberFormatException.
            if (result == Activity.RESULT_OK) {
                String newId = data.getStringExtra("newId");
                long id = Long.valueOf(newId);
            }
        } else {
            super.onActivityResult(request, result, data);
        }
    }
}
