/*
 * Lets the user pick a report template, a from/till time range and, for templates of type
 * "geozones", a set of zones, then sends these choices to DownloadService as an Intent. Templates
 * are fetched once through ModelImpl in onStart on an Rx subscription observed on the main thread,
 * and cached in templatesList so a recreated view refills the spinner without fetching again.
 * Zones are chosen in SelectZonesActivity and come back through onActivityResult, which replaces
 * the parallel id and name lists together. The build button is enabled only when a zone template
 * has at least one zone, and is always enabled for other templates. The fragment must be made
 * through buildFragment, because onCreateView and tabSelected read its arguments.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.DownloadService;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class PopUpReportFragment extends BaseFragment implements TabFragment {
    /**
     * Request code for SelectZonesActivity; onActivityResult handles only results carrying this
     * code.
     */
    private static final int KEY_REQUEST_ZONE = 2;
    private Logger logger = LoggerFactory.getLogger(PopUpReportFragment.class);

    private Button buildButton;
    private Button fromDateButton;
    private Button fromTimeButton;
    private Button tillDateButton;
    private Button tillTimeButton;
    private Spinner templateSpinner;
    private View selectZoneContainer;

    protected TextView selectedZonesView;
    private ViewGroup progressView;

    /**
     * Holds the template fetch; onStart replaces it and onStop cancels it, so at most one fetch
     * runs at a time.
     */
    private Subscription subscription = Subscriptions.empty();
    private Subscription loadReportSubscription = Subscriptions.empty();
    /**
     * Stays null until init runs, so tabSelected shows nothing if it is called before the view
     * exists.
     */
    private String freeObjectLimitationMsg = null;

    /**
     * Null means the templates have not loaded yet; onStart fetches only in that case, and an
     * error leaves it null so the next onStart retries.
     */
    private ArrayList<ReportTemplate> templatesList = null;
    /**
     * Kept parallel with mZoneNames: the ids go to DownloadService and the names go to the label,
     * and onActivityResult replaces or clears both at once.
     */
    List<Long> mZoneIds = new ArrayList<Long>();
    List<String> mZoneNames = new ArrayList<String>();
    private long mId = -1;
    private String mTemplateId;
    /**
     * Set by the spinner selection; when true, syncExecute requires at least one zone.
     */
    boolean mTemplateWithZone = false;
    private String mName;

    private Calendar fromDate;
    private Calendar tillDate;

    public PopUpReportFragment() {
        super();
        setTitleResourceId(R.string.tab_popup_report);

        // Starts at midnight today, while tillDate starts at now; for example, opening at 14:35:12
        // gives 00:00:00 to 14:35:12. Milliseconds are not reset, but the division by 1000 at
        // build time drops them.
        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);

        tillDate = Calendar.getInstance();
    }

    /**
     * Stores the object id, name and free flag in arguments, which survive fragment recreation, so
     * the fragment can be rebuilt from them.
     */
    public static PopUpReportFragment buildFragment(long objectId, String name, boolean isFree) {
        PopUpReportFragment result = new PopUpReportFragment();
        Bundle args = new Bundle();
        args.putLong("id", objectId);
        args.putString("name", name);
        args.putBoolean("is_free", isFree);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_report_short, container, false);

        // Assumes arguments were set by buildFragment; without them getArguments returns null and
        // this line throws.
        mId = getArguments().getLong("id");
        mName = getArguments().getString("name");

        findViews(rootView);
        init();

        return rootView;
    }

    private void findViews(View rootView) {
        buildButton = (Button) rootView.findViewById(R.id.build_button);

        fromDateButton = (Button) rootView.findViewById(R.id.report_from_date_button);
        fromTimeButton = (Button) rootView.findViewById(R.id.report_from_time_button);

        tillDateButton = (Button) rootView.findViewById(R.id.report_to_date_button);
        tillTimeButton = (Button) rootView.findViewById(R.id.report_to_time_button);

        templateSpinner = (Spinner) rootView.findViewById(R.id.report_template_spinner);
        selectZoneContainer = rootView.findViewById(R.id.select_zone_container);
        selectedZonesView = (TextView) rootView.findViewById(R.id.selected_zones_view);
        progressView = (ViewGroup) rootView.findViewById(R.id.progress_bar);
    }

    private void init() {
        freeObjectLimitationMsg = getString(R.string.free_object_time_error);

        displayFrom();
        displayTill();

        // When templates were cached by an earlier onStart, the spinner is filled now; otherwise
        // onNext in onStart fills it once loading finishes.
        if (templatesList != null)
            fillTemplates();

        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the dialog with the current date and changes only the date fields, so the
                // chosen time of day is kept. Calendar and DatePicker both count months from 0, so
                // the month passes through unchanged.
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        fromDate.set(Calendar.YEAR, year);
                        fromDate.set(Calendar.MONTH, month);
                        fromDate.set(Calendar.DAY_OF_MONTH, day);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tillDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        tillDate.set(Calendar.YEAR, year);
                        tillDate.set(Calendar.MONTH, month);
                        tillDate.set(Calendar.DAY_OF_MONTH, day);
                        displayTill();
                    }
                }, tillDate.get(Calendar.YEAR), tillDate.get(Calendar.MONTH), tillDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        fromTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a 24-hour picker and changes only hour and minute, so fromDate keeps the
                // zero seconds set in the constructor.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        fromDate.set(Calendar.HOUR_OF_DAY, hours);
                        fromDate.set(Calendar.MINUTE, minutes);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE), true).show();
            }
        });

        tillTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        // Seconds are left at their value from when the fragment was created.
                        tillDate.set(Calendar.HOUR_OF_DAY, hours);
                        tillDate.set(Calendar.MINUTE, minutes);
                        displayTill();
                    }
                }, tillDate.get(Calendar.HOUR_OF_DAY), tillDate.get(Calendar.MINUTE), true).show();
            }
        });

        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is the ArrayAdapter of ReportTemplate built in fillTemplates, so
                // this cast holds.
                ReportTemplate reportTemplate = (ReportTemplate) parent.getAdapter().getItem(position);
                mTemplateId = reportTemplate.getId();
                if (reportTemplate.getType().equals("geozones")) {
                    mTemplateWithZone = true;
                    selectZoneContainer.setVisibility(View.VISIBLE);
                } else {
                    mTemplateWithZone = false;
                    selectZoneContainer.setVisibility(View.GONE);
                }
                // The chosen zones are kept across template changes; only their visibility and the
                // button's enabled state follow the template type.
                syncZoneButtonText();
                syncExecute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        selectedZonesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectZonesActivity.class);
                intent.putExtra("mlt", true);
                // The chosen zones come back to onActivityResult under KEY_REQUEST_ZONE.
                startActivityForResult(intent, KEY_REQUEST_ZONE);
            }
        });

        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the zone ids into a Long array so they can be unboxed to long[] for the
                // Intent. When no zone is chosen, null is sent instead of an empty array.
                Long[] zones = new Long[mZoneIds.size()];
                zones = mZoneIds.toArray(zones);

                Intent serviceIntent = new Intent(getContext(), DownloadService.class);
                serviceIntent.putExtra(DownloadService.KEY_ID, mId);
                serviceIntent.putExtra(DownloadService.KEY_NAME, mName);
                serviceIntent.putExtra(DownloadService.KEY_IS_UNIT, true);
                serviceIntent.putExtra(DownloadService.KEY_TEMPLATE_ID, mTemplateId);

                serviceIntent.putExtra(DownloadService.KEY_ZONE_IDS, zones.length > 0 ? ArrayUtils.toPrimitive(zones) : null);

                // Converts to whole epoch seconds by integer division, so 86400500 ms becomes
                // 86400.
                serviceIntent.putExtra(DownloadService.KEY_FROM, fromDate.getTimeInMillis() / 1000);
                serviceIntent.putExtra(DownloadService.KEY_TO, tillDate.getTimeInMillis() / 1000);

                getActivity().startService(serviceIntent);
            }
        });
    }

    private void displayFrom() {
        // Uses the default locale; the SHORT time style leaves out seconds, so the displayed time
        // can differ from the seconds that are sent.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(fromDate.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(fromDate.getTime());

        fromDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_from), date));
        fromTimeButton.setText(String.format("%s", time));
    }

    private void displayTill() {
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(tillDate.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(tillDate.getTime());

        tillDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_till), date));
        tillTimeButton.setText(String.format("%s", time));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches only when nothing is cached, first cancelling any fetch that is still live so
        // two results cannot race into the spinner.
        if (templatesList == null) {
            if (!subscription.isUnsubscribed())
                subscription.unsubscribe();
            showProgress(true);
            Observable<List<ReportTemplate>> observable = ModelImpl.getInstance().getReportTemplates();
            // Results are delivered on the main thread because onNext and the error path touch
            // views.
            subscription = observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<ReportTemplate>>() {
                        @Override
                        public void onCompleted() {
                            showProgress(false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Hides the progress view after reporting the error; templatesList
                            // stays null so a later onStart tries again.
                            logger.error("get report" + throwable.getMessage());
                            showError(throwable);
                            showProgress(false);
                        }

                        @Override
                        public void onNext(List<ReportTemplate> reportTemplates) {
                            // Copies the emitted list; each emission replaces both the cache and
                            // the spinner adapter.
                            templatesList = new ArrayList<>(reportTemplates);
                            fillTemplates();
                        }
                    });
        }
    }

    private void fillTemplates() {
        ArrayAdapter<ReportTemplate> adapter =
                new ArrayAdapter<ReportTemplate>(getContext(), android.R.layout.simple_spinner_item, templatesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(adapter);
    }

    /**
     * Zone templates need at least one chosen zone before a report can be built; any other
     * template enables the button.
     */
    private void syncExecute() {
        boolean active = true;
        if (mTemplateWithZone) {
            active = mZoneNames != null && mZoneNames.size() > 0;
        }
        buildButton.setEnabled(active);
    }

    private void syncZoneButtonText() {
        // With no zones the label shows the prompt string; otherwise it shows the names joined by
        // commas.
        if (mZoneNames.size() <= 0) {
            selectedZonesView.setText(R.string.analytic_select_zone);
        } else {
            StringBuilder builder = new StringBuilder();
            for (String name : mZoneNames) {
                builder.append(name).append(", ");
            }
            // strip the trailing ", "
            builder.deleteCharAt(builder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
            selectedZonesView.setText(builder.toString());
        }
    }

    /**
     * Refreshes the zone label and the build button together, because both depend on mZoneNames.
     */
    public void showZone() {
        syncZoneButtonText();
        syncExecute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == KEY_REQUEST_ZONE) {
            // Cancelling or any other non-OK result clears the whole selection, not just the last
            // change.
            if (resultCode != Activity.RESULT_OK) {
                mZoneNames.clear();
                mZoneIds.clear();
                showZone();
            } else {
                // On RESULT_OK, data is assumed non-null. If the extras or either array is
                // missing, the previous selection is kept unchanged.
                if (data.getExtras() != null) {
                    String[] result = data.getExtras().getStringArray("names");
                    long[] identifiers = data.getExtras().getLongArray("ids");
                    if (result != null && identifiers != null) {
                        mZoneNames = new ArrayList<>(Arrays.asList(result));
                        // Boxes the long[] into Long objects so it can back an ArrayList; a new
                        // list replaces the old one.
                        mZoneIds = new ArrayList<>(Arrays.asList(ArrayUtils.toObject(identifiers)));
                        showZone();
                    }
                }
            }
        }
    }

    @Override
    public void tabSelected() {
        // Defaults to false when the flag is absent; the message appears each time the tab is
        // selected for a free object.
        boolean isFree = getArguments().getBoolean("is_free", false);

        if (isFree && freeObjectLimitationMsg != null) {
            showMessage(freeObjectLimitationMsg);
        }
    }

    @Override
    public void onStop() {
        // Cancels work tied to the visible lifecycle; onStart starts the template fetch again if
        // it had not finished.
        super.onStop();
        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();

        if (!loadReportSubscription.isUnsubscribed())
            loadReportSubscription.unsubscribe();
    }

    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
