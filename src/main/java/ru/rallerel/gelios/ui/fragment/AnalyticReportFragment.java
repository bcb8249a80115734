/*
 * Builds a report request screen. The user picks a template, a target (a unit group or a single
 * unit), optionally geozones or zone groups for templates of type "geozones", and an output
 * format, then gets a DownloadService intent with those choices. Templates, groups, units, zones
 * and zone groups are fetched through the presenter as Rx streams, each held in its own
 * Subscription so a new request cancels the previous one and onDestroy cancels all of them. Every
 * change to the selection runs syncExecute, which keeps the execute button enabled only while a
 * complete request can be built. The instance is retained, so init rebuilds widget text from the
 * surviving fields each time a new view is created.
 */
package ru.rallerel.gelios.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.DownloadService;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.SelectGroupActivity;
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity;
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup;
import ru.rallerel.gelios_core.mvp.presenter.ReportPresenter;
import ru.rallerel.gelios_core.mvp.presenter.ReportPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.ReportView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class AnalyticReportFragment extends BaseAnalyticFragment<ReportPresenter> implements ReportView {
    private static final Logger logger = LoggerFactory.getLogger(AnalyticReportFragment.class);
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to route
     * each picker's result to showGroup, showUnit, showZone or showZoneGroup.
     */
    private final static int KEY_REQUEST_GROUP = 0;
    private final static int KEY_REQUEST_UNIT = 1;
    private final static int KEY_REQUEST_ZONE = 2;
    private final static int KEY_REQUEST_ZONE_GROUP = 3;

    protected Button executeButton;
    protected AppCompatSpinner templateSpinner;

    protected Button targetSelectButton;
    protected TextView targetTypeText;
    protected CompoundButton groupSelectedButton;
    protected CompoundButton unitSelectedButton;

    private View selectGroupContainer;
    protected CompoundButton groupZoneSelectedButton;
    protected CompoundButton zoneSelectedButton;
    protected TextView selectedZonesView;

    protected RadioGroup reportTypeGroup;

    /**
     * The template chosen in the spinner; stays null until a spinner item is selected, which keeps
     * execute disabled.
     */
    ReportTemplate mTemplate;
    /**
     * Set by syncTemplateState when the chosen template's type is "geozones"; decides whether
     * zones count toward syncExecute and loadreportService.
     */
    boolean mTemplateWithZone = false;

    /**
     * Unit and group are kept separately, so switching between group and unit mode restores the
     * earlier pick for that mode instead of clearing it.
     */
    UnitModel mUnit = null;
    UnitsGroup mUnitsGroup = null;
    List<Geozone> mZones = new ArrayList<>();
    List<GroupOfZone> mZoneGroups = new ArrayList<>();

    /**
     * True for group mode, false for single-unit mode; the default is group mode, which matches
     * the label text init restores.
     */
    boolean mGroupSelected = true;
    /**
     * Chooses which zone list is active: zone groups when true, individual zones when false.
     */
    boolean mZoneGroupsSelected = false;

    private String defGroupName;
    private String defGeofenceGroupName;
    /**
     * Null until the presenter delivers templates; onStart uses null as the sign that templates
     * still need fetching.
     */
    private List<ReportTemplate> templatesList = null;
    private ViewGroup progressView;

    /**
     * These start already unsubscribed, so the first call of each show method skips the
     * unsubscribe step.
     */
    private Subscription subscriptionGetGroup = Subscriptions.unsubscribed();
    private Subscription subscriptionGetUnit = Subscriptions.unsubscribed();
    private Subscription subscriptionGetZone = Subscriptions.unsubscribed();
    private Subscription subscriptionGetZoneGroup = Subscriptions.unsubscribed();
    private Subscription subscriptionGetTemplates = Subscriptions.empty();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as the selections and templatesList across configuration changes,
        // which is what lets init and onStart reuse them instead of starting over.
        setRetainInstance(true);
        setPresenter(new ReportPresenterImpl(getContext()));
        // Resolved once here; shown in place of a group's title when the group id is 0.
        defGroupName = getString(R.string.default_group_name);
        defGeofenceGroupName=getString(R.string.default_geofence_group_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_report, container, false);
        findViews(view);
        // init needs the widget fields that findViews has just assigned.
        init();
        return view;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        executeButton = (Button) view.findViewById(R.id.execute_button);

        templateSpinner = (AppCompatSpinner) view.findViewById(R.id.report_template_spinner);

        targetSelectButton = (Button) view.findViewById(R.id.report_object_button);
        targetTypeText = (TextView) view.findViewById(R.id.report_target_type);
        groupSelectedButton = (CompoundButton) view.findViewById(R.id.group_selected_button);
        unitSelectedButton = (CompoundButton) view.findViewById(R.id.object_selected_button);

        selectGroupContainer = view.findViewById(R.id.select_zone_container);
        groupZoneSelectedButton = (CompoundButton) view.findViewById(R.id.zone_group_selected_button);
        zoneSelectedButton = (CompoundButton) view.findViewById(R.id.zone_selected_button);
        selectedZonesView = (TextView) view.findViewById(R.id.selected_zones_view);

        reportTypeGroup = (RadioGroup) view.findViewById(R.id.report_type_button_group);
        progressView = (ViewGroup) view.findViewById(R.id.progress_bar);
    }

    @Override
    protected void init() {
        super.init();
        // PDF is preselected each time the view is built; loadreportService maps this id to "pdf".
        reportTypeGroup.check(R.id.button_report_type_pdf);
        // Templates already loaded before this view existed (for example, on a retained instance)
        // are bound again, and the spinner position is restored by looking up the retained
        // template in the list.
        if (templatesList != null) {
            fillTemplates();
            int templateId = templatesList.indexOf(mTemplate);
            templateSpinner.setSelection(templateId);
            syncTemplateState();
        }

        // Restores the target button label from retained state: the group title (or the default
        // name for id 0), the unit name, or a prompt when nothing is picked for the current mode.
        if (mGroupSelected) {
            if (mUnitsGroup == null) {
                targetSelectButton.setText(R.string.analytic_select_group);
            } else {
                targetSelectButton.setText(mUnitsGroup.getId() != 0 ? mUnitsGroup.getTitle() : defGroupName);
            }
        } else {
            if (mUnit == null) {
                targetSelectButton.setText(R.string.analytic_select_object);
            } else {
                targetSelectButton.setText(mUnit.getName());
            }
        }

        syncZoneButtonText();

        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Runs when the user picks an item and also when the spinner reports its selection
                // after getting an adapter; the template is recorded, the zone section is shown or
                // hidden, and the execute state is recomputed.
                ReportTemplate temp = (ReportTemplate) adapterView.getAdapter().getItem(position);
                mTemplate = temp;
                syncTemplateState();
                syncExecute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        targetSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The mode at click time decides both the picker opened and the request code, so
                // the result comes back to the handler for that mode.
                if (mGroupSelected) {
                    intent.setClass(getContext(), SelectGroupActivity.class);
                    startActivityForResult(intent, KEY_REQUEST_GROUP);
                } else {
                    intent.setClass(getContext(), SelectSingleUnitsActivity.class);
                    startActivityForResult(intent, KEY_REQUEST_UNIT);
                }
            }
        });

        selectedZonesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Both branches open SelectZonesActivity; the zone-group branch sets "only_gr" to
                // true and "mlt" to false, while the zone branch sets "mlt" to true, and the
                // request code tells the two results apart.
                if (mZoneGroupsSelected) {
                    intent.setClass(getContext(), SelectZonesActivity.class);
                    intent.putExtra("only_gr", true);
                    intent.putExtra("mlt", false);
                    startActivityForResult(intent, KEY_REQUEST_ZONE_GROUP);
                } else {
                    intent.setClass(getContext(), SelectZonesActivity.class);
                    intent.putExtra("mlt", true);
                    startActivityForResult(intent, KEY_REQUEST_ZONE);
                }
            }
        });


        syncExecute();

        groupSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the newly checked button acts, so unchecking the other button in the pair
                // does not overwrite the mode.
                if (isChecked) {
                    mGroupSelected = true;
                    targetTypeText.setText(R.string.analytic_category_group);
                    if (mUnitsGroup == null) {
                        targetSelectButton.setText(R.string.analytic_select_group);
                    } else {
                        targetSelectButton.setText(mUnitsGroup.getId() != 0 ? mUnitsGroup.getTitle() : defGroupName);
                    }
                    syncExecute();
                }
            }
        });

        unitSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mGroupSelected = false;
                    targetTypeText.setText(R.string.analytic_category_object);
                    if (mUnit == null) {
                        targetSelectButton.setText(R.string.analytic_select_object);
                    } else {
                        targetSelectButton.setText(mUnit.getName());
                    }
                    syncExecute();
                }
            }
        });

        groupZoneSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching zone mode relabels the zone view from the list for the new mode and
                // rechecks execute, since each mode has its own list.
                if (isChecked) {
                    mZoneGroupsSelected = true;
                    syncZoneButtonText();
                    syncExecute();
                }
            }
        });

        zoneSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mZoneGroupsSelected = false;
                    syncZoneButtonText();
                    syncExecute();
                }
            }
        });
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WRITE_EXTERNAL_STORAGE is requested only up to Android 10 (API 29); INTERNET is
                // always included.
                List<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.INTERNET);
                // The report starts only if every requested permission is granted; a denial and a
                // failed request both show the same storage permission error.
                RxPermissions.getInstance(requireActivity())
                        .request(permissions.toArray(new String[0]))
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                showError(getString(R.string.storage_permission_error));
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    loadReports();
                                } else {
                                    showError(getString(R.string.storage_permission_error));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches templates only when none are held yet, so a retained instance that already has
        // them does not reload.
        if (templatesList == null)
            showTemplates();
    }

    public void showGroup(long groupId) {
        // Any group request still running is cancelled first, so a late result from an earlier
        // pick cannot overwrite a newer one.
        if (!subscriptionGetGroup.isUnsubscribed())
            subscriptionGetGroup.unsubscribe();

        showProgress(true);

        subscriptionGetGroup = getPresenter().onGetGroup(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UnitsGroup>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("AnalyticReportFragment showGroup onError: " + e.getMessage());
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(UnitsGroup unitsGroup) {
                        // The group is stored before syncExecute runs, so the execute check sees
                        // the new target.
                        mUnitsGroup = unitsGroup;
                        syncExecute();
                        targetSelectButton.setText(mUnitsGroup.getId() != 0 ? mUnitsGroup.getTitle() : defGroupName);
                    }
                });
    }

    /**
     * Same pattern as showGroup for a single unit; a unit flagged as free also shows a warning
     * about the free object's time.
     */
    public void showUnit(long unitId) {
        if (!subscriptionGetUnit.isUnsubscribed())
            subscriptionGetUnit.unsubscribe();

        showProgress(true);

        subscriptionGetUnit = getPresenter().onGetUnit(unitId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UnitModel>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(UnitModel unitModel) {
                        mUnit = unitModel;
                        syncExecute();
                        targetSelectButton.setText(mUnit.getName());

                        if (mUnit.isFree())
                            showError(getString(R.string.free_object_time_error));
                        showProgress(false);
                    }
                });
    }

    public void showZone(long[] zoneIds) {
        // A null or empty id array clears the zone selection locally with no request;
        // onActivityResult relies on this when the picker is cancelled.
        if (zoneIds == null || zoneIds.length == 0) {
            mZones.clear();
            syncZoneButtonText();
            syncExecute();
            return;
        }
        if (!subscriptionGetZone.isUnsubscribed())
            subscriptionGetZone.unsubscribe();

        showProgress(true);

        subscriptionGetZone = getPresenter().onGetZone(zoneIds)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Geozone>>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(List<Geozone> geozones) {
                        // The fetched list replaces the previous selection instead of being merged
                        // with it.
                        mZones = geozones;
                        syncZoneButtonText();
                        syncExecute();
                    }
                });
    }

    public void showZoneGroup(long[] zoneGroupIds) {
        // Mirrors showZone for zone groups: no ids clears the list, otherwise the groups are
        // fetched and replace the current ones.
        if (zoneGroupIds == null || zoneGroupIds.length == 0) {
            mZoneGroups.clear();
            syncZoneButtonText();
            syncExecute();
            return;
        }
        if (!subscriptionGetZoneGroup.isUnsubscribed())
            subscriptionGetZoneGroup.unsubscribe();

        showProgress(true);

        subscriptionGetZoneGroup = getPresenter().onGetZoneGroup(zoneGroupIds)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupOfZone>>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(List<GroupOfZone> geozones) {
                        mZoneGroups = geozones;
                        syncZoneButtonText();
                        syncExecute();
                    }
                });
    }

    public void showTemplates() {
        if (!subscriptionGetTemplates.isUnsubscribed())
            subscriptionGetTemplates.unsubscribe();

        showProgress(true);

        subscriptionGetTemplates = getPresenter().onGetReportTemplates()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ReportTemplate>>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("AnalyticReportFragment getTemplates onError: " + e.getMessage());
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(List<ReportTemplate> list) {
                        templatesList = list;
                        // When the view is gone the list is only stored, and init binds it to the
                        // spinner once a new view is created.
                        if (getView() != null)
                            fillTemplates();
                    }
                });
    }

    /**
     * Binds templatesList to the spinner with the platform's simple item layouts; the spinner text
     * comes from each template's toString.
     */
    private void fillTemplates() {
        ArrayAdapter<ReportTemplate> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, templatesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(adapter);
    }

    public void showProgress(boolean show) {
        // The view can be null before onCreateView or after it is torn down, while presenter
        // callbacks can still arrive; this check skips the update then.
        if (progressView != null)
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void loadReports() {
        loadreportService();
    }

    /**
     * Execute is enabled only when a template and a target for the current mode (group or unit)
     * are set and, for a zone template, at least one zone or zone group is picked in the active
     * zone mode.
     */
    private void syncExecute() {
        boolean hasTarget = false;

        // A target counts only if it belongs to the active mode; for example, a picked unit does
        // not enable execute while group mode is on.
        if (mGroupSelected && mUnitsGroup != null)
            hasTarget = true;
        if (!mGroupSelected && mUnit != null)
            hasTarget = true;

        // Zones are treated as satisfied for templates that do not use them, so only "geozones"
        // templates require a zone pick.
        boolean hasZones = true;
        if (mTemplateWithZone) {
            if (mZoneGroupsSelected)
                hasZones = mZoneGroups != null && mZoneGroups.size() > 0;
            else hasZones = mZones != null && mZones.size() > 0;
        }

        executeButton.setEnabled(hasTarget && hasZones && mTemplate != null);
    }

    private void syncTemplateState() {
        // With no template the zone section is hidden; mTemplateWithZone keeps its previous value
        // in that case.
        if (mTemplate == null) {
            selectGroupContainer.setVisibility(View.GONE);
            return;
        }

        // The zone container is shown only for this template type; callers run syncExecute
        // afterward because the zone requirement may have changed.
        if (mTemplate.getType().equals("geozones")) {
            mTemplateWithZone = true;
            selectGroupContainer.setVisibility(View.VISIBLE);
        } else {
            mTemplateWithZone = false;
            selectGroupContainer.setVisibility(View.GONE);
        }
    }

    private void syncZoneButtonText() {
        if (mZoneGroupsSelected) {
            // Titles are joined with ", " and the trailing comma and space are removed by the two
            // deleteCharAt calls; for titles A and B the text goes "A, B, " to "A, B".
            if (mZoneGroups != null && mZoneGroups.size() > 0) {
                final StringBuilder title = new StringBuilder();
                for (GroupOfZone temp : mZoneGroups) {
                    title.append(temp.getTitle()).append(", ");
                }
                title.deleteCharAt(title.length() - 1);
                title.deleteCharAt(title.length() - 1);
                selectedZonesView.setText(title.toString());
            } else {
                selectedZonesView.setText(R.string.analytic_select_zone_group);
            }
        } else {
            // Same joining as for zone groups, applied to individual zones.
            if (mZones.size() > 0) {
                final StringBuilder title = new StringBuilder();
                for (Geozone temp : mZones) {
                    title.append(temp.getTitle()).append(", ");
                }
                title.deleteCharAt(title.length() - 1);
                title.deleteCharAt(title.length() - 1);
                selectedZonesView.setText(title.toString());
            } else
                selectedZonesView.setText(R.string.analytic_select_zone);
        }
    }

    /**
     * Needs mUnitsGroup or mUnit (whichever mode is active) and mTemplate to be non-null. The
     * execute button is enabled only in that state, since syncExecute requires both; mTemplate is
     * set once a spinner item is picked.
     */
    private void loadreportService() {
        // Zone ids are sent as one flat list: in zone-group mode every zone inside every chosen
        // group is added, so two groups of 3 and 2 zones give 5 ids.
        List<Long> zoneList = new ArrayList<>();
        long id;
        boolean isUnit;

        // Group mode sends the group id with isUnit false; unit mode sends the unit id with isUnit
        // true.
        if (mGroupSelected) {
            id = mUnitsGroup.getId();
            isUnit = false;
        } else {
            id = mUnit.getId();
            isUnit = true;
        }

        if (mTemplateWithZone) {
            if (mZoneGroupsSelected) {
                for (GroupOfZone temp : mZoneGroups) {
                    for (Geozone zone : temp.getUnits())
                        zoneList.add(zone.getId());
                }
            } else {
                for (Geozone temp : mZones) {
                    zoneList.add(temp.getId());
                }
            }
        }

        Long[] zoneIds = zoneList.toArray(new Long[zoneList.size()]);

        String extension;
        // The checked radio button selects the file extension; any id other than PDF or XLS falls
        // through to "html".
        int checkedId = reportTypeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.button_report_type_pdf) {
            extension = "pdf";
        } else if (checkedId == R.id.button_report_type_xls) {
            extension = "xlsx";
        } else {
            extension = "html";
        }

        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.putExtra(DownloadService.KEY_ID, id);
        // The name sent is the unit name or the group title, with the default group name used for
        // group id 0, matching the label on the target button.
        intent.putExtra(DownloadService.KEY_NAME, isUnit ? mUnit.getName() : (mUnitsGroup.getId() != 0 ? mUnitsGroup.getTitle() : defGroupName));
        intent.putExtra(DownloadService.KEY_IS_UNIT, isUnit);
        intent.putExtra(DownloadService.KEY_TEMPLATE_ID, mTemplate.getId());
        // An empty zone list is sent as null rather than an empty array.
        intent.putExtra(DownloadService.KEY_ZONE_IDS, zoneIds.length > 0 ? ArrayUtils.toPrimitive(zoneIds) : null);
        // Period bounds are sent in whole seconds; integer division drops the milliseconds, so
        // 90,500 ms becomes 90.
        intent.putExtra(DownloadService.KEY_FROM, fromDate.getTimeInMillis() / 1000);
        intent.putExtra(DownloadService.KEY_TO, tillDate.getTimeInMillis() / 1000);
        intent.putExtra(DownloadService.KEY_EXTENSION, extension);
        getActivity().startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case KEY_REQUEST_GROUP:
                if (resultCode != Activity.RESULT_OK)
                    break;
                // Only the first returned id is used; a missing or empty array yields -1, which is
                // still passed to showGroup.
                long[] values = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                long id = -1;
                if (values != null && values.length > 0)
                    id = values[0];
                showGroup(id);
                break;
            case KEY_REQUEST_UNIT:
                if (resultCode != Activity.RESULT_OK)
                    break;
                // Same handling as the group result: the first id, or -1 when none came back.
                long[] unitValues = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                long unitId = -1;
                if (unitValues != null && unitValues.length > 0)
                    unitId = unitValues[0];
                showUnit(unitId);
                break;
            case KEY_REQUEST_ZONE:
                // A cancelled zone picker clears the zone selection through showZone(null), unlike
                // the group and unit pickers, which leave the earlier pick in place.
                if (resultCode == Activity.RESULT_OK) {
                    long[] zoneValues = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    showZone(zoneValues);
                } else showZone(null);
                break;
            case KEY_REQUEST_ZONE_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    // Zone-group ids are read through the extras bundle; a cancelled picker clears
                    // the zone groups.
                    long[] zoneGroupValues = data.getExtras().getLongArray(Intent.EXTRA_RETURN_RESULT);
                    showZoneGroup(zoneGroupValues);
                } else showZoneGroup(null);
                break;
            default:
                // Request codes not handled here are passed to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // All five requests are cancelled so their callbacks cannot update views or fields after
        // the fragment is destroyed.
        if (!subscriptionGetTemplates.isUnsubscribed())
            subscriptionGetTemplates.unsubscribe();

        if (!subscriptionGetZoneGroup.isUnsubscribed())
            subscriptionGetZoneGroup.unsubscribe();

        if (!subscriptionGetUnit.isUnsubscribed())
            subscriptionGetUnit.unsubscribe();

        if (!subscriptionGetZone.isUnsubscribed())
            subscriptionGetZone.unsubscribe();

        if (!subscriptionGetGroup.isUnsubscribed())
            subscriptionGetGroup.unsubscribe();

        super.onDestroy();
    }
}
