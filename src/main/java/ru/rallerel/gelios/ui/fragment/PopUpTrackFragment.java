/*
 * Lets the user pick a from/till time range and asks MainActivity to show the track for the object
 * id stored in the arguments, with both ends passed in epoch seconds. Date and time pickers change
 * fromDate and tillDate in place, and displayFrom and displayTill redraw the button labels after
 * each change. tabSelected shows a limitation message for objects flagged as free.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.MainActivity;

public class PopUpTrackFragment extends BaseFragment implements TabFragment{

    private Button buildButton;

    private Button fromDateButton;
    private Button fromTimeButton;

    private Button tillDateButton;
    private Button tillTimeButton;

    private String freeObjectLimitationMsg = null;

    private Calendar fromDate;
    private Calendar tillDate;

    public PopUpTrackFragment() {
        super();
        setTitleResourceId(R.string.tab_popup_track);

        // fromDate starts at midnight today. tillDate starts at now with seconds forced to 59, so
        // the current minute is fully included; milliseconds are not reset in either.
        fromDate = Calendar.getInstance(TimeZone.getDefault());
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);

        tillDate = Calendar.getInstance();
        tillDate.set(Calendar.SECOND, 59);
    }

    /**
     * Unlike the report fragment, no name is stored; the id is read again when the build button is
     * clicked.
     */
    public static PopUpTrackFragment buildFragment(long objectId, boolean isFree) {
        PopUpTrackFragment result = new PopUpTrackFragment();
        Bundle args = new Bundle();
        args.putLong("id", objectId);
        args.putBoolean("is_free", isFree);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_track_short, container, false);

        findViews(rootView);
        init();

        return rootView;
    }

    private void findViews(View rootView) {
        buildButton = (Button) rootView.findViewById(R.id.build_button);

        fromDateButton = (Button) rootView.findViewById(R.id.track_from_date_button);
        fromTimeButton = (Button) rootView.findViewById(R.id.track_from_time_button);

        tillDateButton = (Button) rootView.findViewById(R.id.track_to_date_button);
        tillTimeButton = (Button) rootView.findViewById(R.id.track_to_time_button);
    }

    private void init() {
        freeObjectLimitationMsg = getString(R.string.free_object_time_error);

        displayFrom();
        displayTill();

        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the dialog with the current date and changes only year, month and day, so
                // the chosen time of day survives.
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
                // Uses a 24-hour picker; only hour and minute change, so the zero seconds from the
                // constructor remain.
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
                // Seconds stay at 59 from the constructor, so choosing 18:30 gives 18:30:59 and
                // the whole chosen minute is covered.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        tillDate.set(Calendar.HOUR_OF_DAY, hours);
                        tillDate.set(Calendar.MINUTE, minutes);
                        displayTill();
                    }
                }, tillDate.get(Calendar.HOUR_OF_DAY), tillDate.get(Calendar.MINUTE), true).show();
            }
        });

        // Requires the host activity to be MainActivity, otherwise the cast throws. Both times are
        // truncated to whole seconds by integer division.
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showTrackFragment(getArguments().getLong("id"),
                                                                 fromDate.getTimeInMillis() / 1000,
                                                                 tillDate.getTimeInMillis() / 1000);
            }
        });
    }

    private void displayFrom() {
        // Formats with the default locale; the SHORT time style hides the seconds set in the
        // constructor.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(fromDate.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(fromDate.getTime());

        fromDateButton.setText(String.format("%s: %s",getResources().getString(R.string.date_from), date));
        fromTimeButton.setText(String.format("%s", time));
    }

    private void displayTill() {
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(tillDate.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(tillDate.getTime());

        tillDateButton.setText(String.format("%s: %s",getResources().getString(R.string.date_till), date));
        tillTimeButton.setText(String.format("%s", time));
    }

    @Override
    public void tabSelected() {
        // Defaults to false when the flag is absent. The message is null until init runs, so
        // nothing shows before the view exists.
        boolean isFree = getArguments().getBoolean("is_free", false);

        if (isFree && freeObjectLimitationMsg != null) {
            showMessage(freeObjectLimitationMsg);
        }
    }
}
