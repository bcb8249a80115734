/*
 * Shows the short info for one zone (its group names, description and radius) with buttons to edit
 * or delete it. Each onResume asks the presenter for the zone's groups, which arrive through
 * setGroupsOfZone. It also subscribes to the zone info; every emission is stored in mUnit and
 * drawn by renderUnit, and onPause cancels that subscription. Deleting goes through a confirm
 * dialog to the presenter, which calls back unitDeleted to post a DeleteZoneEvent. A successful
 * edit focuses the presenter on the returned zone id and posts an event that closes the drawer
 * panel.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios.ui.events.DeleteZoneEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.presenter.GeoZoneDetailsPresenter;
import ru.rallerel.gelios_core.mvp.presenter.GeoZoneDetailsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

public class PopUpZoneInfoFragment extends BaseFragment<GeoZoneDetailsPresenter> implements UnitDetailsView {

    private static String KEY_ID = "id";
    /**
     * Never assigned, so it holds the int default 0; onActivityResult matches results against that
     * value.
     */
    private static int EDIT_ZONE_REQUEST_CODE;

    private TextView groupNameTextView;
    private TextView radiusTextView;
    private Button moreButton;
    private Button deleteButton;
    private ViewGroup contentView;
    private ViewGroup progressView;
    private LinearLayout descriptionLayout;
    private TextView groupDescriptionTextView;

    /**
     * Stays null until the first zone emission; isDataValid and the edit button depend on it.
     */
    private Geozone mUnit = null;
    /**
     * Filled by the presenter through setGroupsOfZone. renderUnit iterates it, so it must be set
     * before a zone is drawn.
     */
    private List<GroupOfZone> mGroups = null;
    private long mId = -1;
    private Disposable geozoneChangeSubscription;

    //==============================================================================================
    // Fragment life cycle
    public PopUpZoneInfoFragment() {
        // Title resource read by the parent pager's getPageTitle.
        setTitleResourceId(R.string.tab_popup_info);
    }

    public static PopUpZoneInfoFragment buildFragment(long id) {
        PopUpZoneInfoFragment f = new PopUpZoneInfoFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_ID, id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_info_zone_short, container, false);
        mId = getArguments().getLong(KEY_ID);
        findViews(rootView);
        init();
        // The presenter is created after the views are bound and is first used in onResume.
        setPresenter(new GeoZoneDetailsPresenterImpl(getContext(), this));
        return rootView;
    }

    private void findViews(View rootView) {
        contentView = (ViewGroup) rootView.findViewById(R.id.content_container);
        progressView = (ViewGroup) rootView.findViewById(R.id.progress_bar);
        groupNameTextView = (TextView) rootView.findViewById(R.id.info_group_name);
        groupDescriptionTextView = (TextView) rootView.findViewById(R.id.info_zone_description);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.layout_description);
        radiusTextView = (TextView) rootView.findViewById(R.id.info_zone_radius);
        moreButton = (Button) rootView.findViewById(R.id.more_button);
        deleteButton = (Button) rootView.findViewById(R.id.delete_button);
    }

    private void init() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a zone has loaded; the editor then receives the zone id and the
                // loaded zone object.
                if (isDataValid()) {
                    Intent i = new Intent(getContext(), AddGeozoneActivity.class);
                    i.putExtra("id", mUnit.getId());
                    i.putExtra("dat", mUnit);
                    startActivityForResult(i, EDIT_ZONE_REQUEST_CODE);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveConfirmDialog();
            }
        });
    }

    private void showRemoveConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the id from the arguments rather than from mUnit, so it also
                        // works before the zone has loaded. The presenter reports success through
                        // unitDeleted.
                        getPresenter().onDeleteZone(mId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_ZONE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The editor must return the new id as a decimal string under "newId";
                // Long.valueOf throws NumberFormatException on other text. For example "42"
                // becomes 42, which the presenter then focuses.
                long id = Long.valueOf(data.getStringExtra("newId"));
                getPresenter().focusedOnZone(id);
                EventBus.getDefault().post(new CloseDrawerPanelEvent(0));
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the groups again; they come back through setGroupsOfZone rather than
        // as a return value.
        getPresenter().onGetGroupsOfZone(mId);
        // The zone is loaded on the io scheduler and delivered on the main thread, where views may
        // be changed. Errors are swallowed, so the data already shown stays in place.
        geozoneChangeSubscription = getPresenter().onGetZoneInfo(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mUnit -> {
                    this.mUnit = mUnit;
                    renderUnit(this.mUnit);
                }, e -> {
                    // error
                });
        // Redraws the zone kept from before a pause at once, without waiting for the new emission.
        // On the first resume mUnit is null, so this returns early.
        renderUnit(this.mUnit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having created the subscription; disposing it keeps emissions from
        // touching the views while paused.
        geozoneChangeSubscription.dispose();
        geozoneChangeSubscription = null;
    }

    //----------------------------------------------------------------------------------------------

    public void renderUnit(Geozone unit) {
        if (!isDataValid()) return;
        String names = "";

        // Joins the titles with ", " and then drops the trailing separator. Groups A and B give
        // "A, B, ", trimmed to "A, B"; an empty list leaves an empty string.
        for (GroupOfZone group : mGroups) {
            names += group.getTitle() + ", ";
        }

        if (names.length() > 0) {
            names = names.substring(0, names.length() - 2);
        }
        groupNameTextView.setText(names);

        groupDescriptionTextView.setText(unit.getDescr());
        // The description row is hidden when the description is null or empty.
        int visibility = (unit.getDescr() == null || unit.getDescr().isEmpty()) ? View.GONE : View.VISIBLE;
        descriptionLayout.setVisibility(visibility);
        radiusTextView.setText(String.valueOf(unit.getRadius()));
        // The buttons are enabled only after a zone has been drawn.
        moreButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    //==============================================================================================
    // UnitDetailsView Implementation

    @Override
    public void showProgress(boolean show) {
        // While loading, the content is INVISIBLE and keeps its space in the layout. When hidden,
        // the progress view is GONE and takes no space.
        contentView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setGroupsOfZone(List<GroupOfZone> groupsOfZone) {
        // Only stores the list; the groups are drawn on the next renderUnit call.
        mGroups = groupsOfZone;
    }

    @Override
    public void unitDeleted() {
        // Posts the id from the arguments so listeners can act on the removed zone.
        EventBus.getDefault().post(new DeleteZoneEvent(mId));
    }


    //==============================================================================================
    // Helper functions

    private boolean isDataValid() {
        return mUnit != null;
    }

}
