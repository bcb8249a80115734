/*
 * A zone picker that builds its own RecyclerView with search, swipe-to-refresh and a divider,
 * rather than using the expandable base. The parent decides between a group-only adapter and a
 * per-zone adapter. Selected ids and names are kept in that adapter, and the parent is told each
 * id and whether it was added. onResume asks the presenter for zones, and the presenter replies
 * through showData, which replaces the adapter. Search text is passed to the adapter's setFilter
 * on every edit.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainApp;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.SelectedAdapter;
import ru.rallerel.gelios.ui.adapter.ZoneAdapter;
import ru.rallerel.gelios.ui.adapter.ZoneGroupAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView;

public class SelectZonesFragment extends BaseFragment<SelectUnitsAndZonePresenter> implements SelectUnitsView<GroupOfZone>, SelectedAdapter.OnUnitClicked {

    private Logger logger = LoggerFactory.getLogger(SelectZonesFragment.class);

    protected EditText searchText;
    protected RecyclerView unitListView;
    /**
     * Declared as a plain RecyclerView.Adapter but cast to SelectedAdapter throughout, so both
     * adapter choices must implement it.
     */
    protected RecyclerView.Adapter unitAdapter;
    private SwipeRefreshLayout refreshLayoutUnit;
    /**
     * Set in onAttach. init and showData call it to choose the adapter type and multi-select mode.
     */
    private SelectZonesParentListener parentListener;
    int defaultIconRes = R.drawable.ic_geofence_colored;

    /**
     * Passed to ZoneAdapter as its filter path.
     */
    String defaultRealmFilterPath = "units.name";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A parent fragment takes precedence over the activity as the listener.
            if (getParentFragment() != null)
                parentListener = (SelectZonesParentListener) getParentFragment();
            else
                parentListener = (SelectZonesParentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("SelectZonesFragment container must implement SelectUnitsParentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit_list, container, false);
        // findViews must run before init, because init uses searchText, refreshLayoutUnit and
        // unitListView.
        findViews(view);
        init(view);
        setPresenter(new SelectUnitsPresenterImpl(this));
        return view;
    }

    private void findViews(View view) {
        unitListView = view.findViewById(R.id.expanded_list_unit);
        refreshLayoutUnit = view.findViewById(R.id.swipe_refresh_unit);
        searchText = view.findViewById(R.id.input_units);
    }

    private void init(View v) {
        // The footer of the shared layout is hidden for this picker.
        v.findViewById(R.id.footer_container).setVisibility(View.GONE);
        // слушатель ввода символов в поиск
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((SelectedAdapter) unitAdapter).setFilter(s.toString());
            }
        });

        // Закрываем клавиатуру при потере фокуса
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    MainApp.hideKeyboard(getContext(), v);
            }
        });
        // слушатель свайпа обновления, код ниже в рефреш итем
        refreshLayoutUnit.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe asks the presenter to update zones. showRefreshData later controls the
                // spinner.
                refreshItems();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        unitListView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(unitListView.getContext(),
                layoutManager.getOrientation());
        unitListView.addItemDecoration(dividerItemDecoration);
        // Each of the view types 0 and 1 keeps up to 20 recycled holders.
        unitListView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        unitListView.getRecycledViewPool().setMaxRecycledViews(1, 20);
        // Starts with a placeholder adapter over an empty, unmanaged RealmList until showData
        // delivers real data. For ZoneGroupAdapter, a non-empty filter leaves that placeholder
        // unchanged because isDataValid fails.
        if (parentListener.showOnlyGroup())
            unitAdapter = new ZoneGroupAdapter(getContext(), new RealmList<>(), this, parentListener.isMultiSelected());
        else
            unitAdapter = new ZoneAdapter(getContext(), new RealmList<>(), this, defaultRealmFilterPath);
        unitListView.setAdapter(unitAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Data is requested first. The current search text is then applied to whichever adapter is
        // set at that moment.
        getItemsFromPresenter();
        ((SelectedAdapter) unitAdapter).setFilter(searchText.getText().toString());
    }

    protected void refreshItems() {
        getPresenter().onUpdateZones();
    }

    @Override
    public void showRefreshData(Boolean needShow) {
        // устанавливаем видимость сколлера
        refreshLayoutUnit.setRefreshing(needShow);
    }

    protected void getItemsFromPresenter() {
        getPresenter().onGetZones();
    }

    @Override
    public void onGroupOfUnitSelected(long id) {
        // The group comes from the presenter, and only its zones that match the current search
        // text are toggled.
        GroupOfZone group = getPresenter().onGetGroupOfZone(id);

        Set<Long> ids = ((SelectedAdapter) unitAdapter).getSelectedIds();
        Set<String> names = ((SelectedAdapter) unitAdapter).getSelectedNames();
        OrderedRealmCollection<Geozone> items = group.getItems(searchText.getText().toString());
        int i = 0;
        for (Geozone item : items)
            if (ids.contains(item.getId()))
                i++;


        // Select-all unless everything is already selected. For example, with 4 matching zones and
        // 1 selected, all 4 are added; with all 4 selected, all are removed. An empty group gives
        // 0 == 0 and nothing changes.
        if (i != items.size()) {
            for (Geozone item : items) {
                ids.add(item.getId());
                names.add(item.getName());
            }
        } else {
            for (Geozone item : items) {
                ids.remove(item.getId());
                names.remove(item.getName());
            }
        }
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUnitSelected(long id, String name) {
        Set<Long> ids = ((SelectedAdapter) unitAdapter).getSelectedIds();
        Set<String> names = ((SelectedAdapter) unitAdapter).getSelectedNames();
        // Records the direction of the toggle so the parent learns whether the id was added (true)
        // or removed (false).
        boolean added;
        if (ids.contains(id)) {
            added = false;
            ids.remove(id);
            names.remove(name);
        } else {
            added = true;
            ids.add(id);
            names.add(name);
        }

        parentListener.selectChanged(id, added);
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void showData(OrderedRealmCollection<GroupOfZone> data, User owner) {
        // Each delivery creates a new adapter. For ZoneGroupAdapter that means new, empty
        // selection sets, so ids selected in the old adapter are not carried over.
        if (parentListener.showOnlyGroup())
            unitAdapter = new ZoneGroupAdapter(getContext(), data, this, parentListener.isMultiSelected());
        else
            unitAdapter = new ZoneAdapter(getContext(), data, this, defaultRealmFilterPath);

        unitListView.setAdapter(unitAdapter);
    }

    @Override
    public void enableButton(boolean enable) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the current adapter's live set, so a later showData call makes this return a
     * different set.
     */
    public Set<Long> getIds() {
        return ((SelectedAdapter) unitAdapter).getSelectedIds();
    }

    public Set<String> getNames() {
        return ((SelectedAdapter) unitAdapter).getSelectedNames();
    }


    // для получения коллбеков от родителя (из активити)
    public interface SelectZonesParentListener {

        /**
         * Called after every single-zone toggle with the id and whether it was added.
         */
        void selectChanged(long id, boolean added);

        /**
         * true selects ZoneGroupAdapter; false selects ZoneAdapter.
         */
        boolean showOnlyGroup();

        boolean isMultiSelected();


        long[] getSelected();
    }
}
