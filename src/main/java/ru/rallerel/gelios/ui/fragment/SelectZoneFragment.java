/*
 * Shows zone groups in the expandable base list, with the selection held by the presenter.
 * Select-all, invert, group and single-click actions go to the presenter's zone calls. A visible
 * "add zone" control starts the geozone creation activity. When that activity returns with
 * RESULT_OK, the new zone id is selected and a close-drawer event is posted.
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

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity;
import ru.rallerel.gelios.ui.adapter.ZoneExpAdapter;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;

import soft.gelios.expandableadapter.TestExpAdapter;

public class SelectZoneFragment extends BaseSelectExpandableFragment<SelectUnitsAndZonePresenter, GroupOfZone> {

    // требуется для активити При получении результата
    static int CREATE_ZONE_REQUEST_CODE = 33;

    private Logger logger = LoggerFactory.getLogger(SelectZoneFragment.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so the base class already sees the geofence icon
        // while building the view.
        defaultIconRes = R.drawable.ic_geofence_colored;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init(view);
        setPresenter(new SelectUnitsPresenterImpl(this));
        return view;
    }

    // показываем кнопку добавления геозоны
    private void init(View v) {
        // Both the divider and the add-zone control are made visible here, and the control opens
        // the creation screen when tapped.
        v.findViewById(R.id.addDividerViewRight).setVisibility(View.VISIBLE);
        View view = v.findViewById(R.id.add_zone_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewGeozone();
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected TestExpAdapter getAdapter(OrderedRealmCollection<GroupOfZone> data, User user) {
        // Unlike the unit fragments, this adapter gets neither the icon resource nor the user.
        return new ZoneExpAdapter(getContext(), data, this, defaultRealmFilterPath);
    }

    @Override
    protected void refreshItems() {
        getPresenter().onUpdateZones();
    }

    @Override
    protected void getItemsFromPresenter() {
        getPresenter().onGetZones();
    }

    @Override
    protected void onSelectedAll() {
        getPresenter().setZoneSelectedAll(true);
    }

    @Override
    protected void onDeselectedAll() {
        getPresenter().setZoneSelectedAll(false);
    }

    @Override
    protected void onSelected(long id) {
        // Flips the selected state of one zone in the presenter.
        getPresenter().setZoneSelectedInvert(id);
    }

    @Override
    protected void onClicked(long id) {
        getPresenter().setZoneSelected(id);
        // закрыть панель
        EventBus.getDefault().post(new CloseDrawerPanelEvent(0));
    }

    @Override
    public void onGroupSelected(long id, String name, boolean checked) {
        getPresenter().setZoneGroupSelected(id, name, checked);
    }

    @Override
    protected Boolean getSelected() {
        return getPresenter().isAllZoneSelected();
    }


    private void createNewGeozone() {
        Intent intent = new Intent(getContext(), AddGeozoneActivity.class);
        startActivityForResult(intent, CREATE_ZONE_REQUEST_CODE);
    }

    // выбор новой Зоны
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        if (request == CREATE_ZONE_REQUEST_CODE) {
            if (result == Activity.RESULT_OK) {
                String id = data.getStringExtra("newId");
                long zoneId = Long.valueOf(id);
                // The new id comes back as a string extra. A missing or non-numeric value makes
                // Long.valueOf throw NumberFormatException before anything is selected. Once
                // parsed, the zone is selected and the close event is posted with argument 1,
                // whereas onClicked posts 0.
                getPresenter().setZoneSelected(zoneId);
                EventBus.getDefault().post(new CloseDrawerPanelEvent(1));
            }
        } else {
            // Every request code except the geozone one is handled by the superclass.
            super.onActivityResult(request, result, data);

        }
    }

    @Override
    public void onStart() {
        // Only defers to the superclass; no extra start or resume work is done here.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
