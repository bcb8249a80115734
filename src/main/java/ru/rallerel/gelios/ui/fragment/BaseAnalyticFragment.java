/*
 * Abstract base for report screens that lets the user pick a time range held in two Calendar
 * fields, fromDate and tillDate. A subclass binds the shared buttons with findViews and then calls
 * init, which shows the current range and wires up date and time pickers plus three quick-range
 * buttons. Every change to either Calendar is followed by displayFrom or displayTill, so the
 * button labels match the stored values. The presenter is supplied from outside through
 * setPresenter and is told to stop when the fragment is destroyed, and errors appear as a snackbar
 * or a toast.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.presenter.Presenter;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * T is the presenter type a subclass works with; this class itself only calls its onStop.
 */
public abstract class BaseAnalyticFragment<T extends Presenter> extends Fragment {

    protected Button fromDateButton;
    protected Button fromTimeButton;
    protected Button tillDateButton;
    protected Button tillTimeButton;
    protected View fastTodayButton;
    protected View fastYesterdayButton;
    protected View fastWeekButton;
    protected RadioGroup fastButtonGroup;
    /**
     * Start of the report range; the constructor sets it to today at 00:00:00, and the quick-range
     * buttons replace the object rather than change it.
     */
    protected Calendar fromDate;
    /**
     * End of the report range, set at first to the moment the fragment was constructed.
     */
    protected Calendar tillDate;
    private Subscription subscription = Subscriptions.empty();
    private Subscription loadReportSubscription = Subscriptions.empty();
    /**
     * Stays null until setPresenter is called, which is why onDestroy checks it.
     */
    protected T presenter = null;

    /**
     * The default range is today from midnight to now: built at 14:25, it runs from 00:00 to 14:25
     * of the same day.
     */
    public BaseAnalyticFragment() {
        super();
        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        tillDate = Calendar.getInstance();
    }

    public T getPresenter() {
        return presenter;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public int titleResourceId = 0;

    /**
     * Must run before init, since init and the display methods use every field set here.
     */
    protected void findViews(View view){
        fromDateButton = (Button) view.findViewById(R.id.report_from_date_button);
        fromTimeButton = (Button) view.findViewById(R.id.report_from_time_button);
        tillDateButton = (Button) view.findViewById(R.id.report_to_date_button);
        tillTimeButton = (Button) view.findViewById(R.id.report_to_time_button);
        fastButtonGroup = (RadioGroup) view.findViewById(R.id.report_fast_button_group);
        fastTodayButton = view.findViewById(R.id.report_fast_today_button);
        fastYesterdayButton = view.findViewById(R.id.report_fast_yesterday_button);
        fastWeekButton = view.findViewById(R.id.report_fast_week_button);
    }

    /**
     * Needs findViews to have run and the fragment to be attached, because the labels read string
     * resources and the dialogs need a context.
     */
    protected void init() {
        displayFrom();
        displayTill();

        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the stored date. It returns a zero-based month, as
                // Calendar.MONTH uses, so the value is stored as is and the time of day is left
                // alone.
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        fromDate.set(Calendar.YEAR, year);
                        fromDate.set(Calendar.MONTH, month);
                        fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        tillDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        tillDate.set(Calendar.YEAR, year);
                        tillDate.set(Calendar.MONTH, month);
                        tillDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        displayTill();
                    }
                }, tillDate.get(Calendar.YEAR), tillDate.get(Calendar.MONTH), tillDate.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        fromTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens in 24-hour mode on the stored hour and minute. Only those two
                // fields change, so the seconds already in fromDate stay.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        fromDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        fromDate.set(Calendar.MINUTE, minute);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE), true
                ).show();
            }
        });

        tillTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tillDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        tillDate.set(Calendar.MINUTE, minute);
                        displayTill();
                    }
                }, tillDate.get(Calendar.HOUR_OF_DAY), tillDate.get(Calendar.MINUTE), true
                ).show();
            }
        });

        // Сегодня
        fastTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // С 00:00 сегодня
                fromDate = Calendar.getInstance();
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                // По текущий момент
                tillDate = Calendar.getInstance();
                displayFrom();
                displayTill();
            }
        });

        // Вчера
        fastYesterdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // С 00:00 вчера
                fromDate = Calendar.getInstance();
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                // Midnight is set first and one day subtracted after, so on the 10th at 14:25 the
                // range starts on the 9th at 00:00:00. add rolls over months and years, so on the
                // 1st it starts on the last day of the previous month.
                fromDate.add(Calendar.DATE, -1);
                // По 23:59:59 вчера
                tillDate = Calendar.getInstance();
                tillDate.set(Calendar.HOUR_OF_DAY, 23);
                tillDate.set(Calendar.MINUTE, 59);
                tillDate.set(Calendar.SECOND, 59);
                // The same order is used for the end, which gives the 9th at 23:59:59 in that
                // example.
                tillDate.add(Calendar.DATE, -1);
                displayFrom();
                displayTill();
            }
        });
        // Последние 7 дней
        fastWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // С 00:00 шесть дней назад
                fromDate = Calendar.getInstance();
                // Six days back plus today make seven calendar days: on the 10th the range runs
                // from the 4th at 00:00:00 up to now.
                fromDate.add(Calendar.DATE, -6);
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                // По текущий момент
                tillDate = Calendar.getInstance();
                displayFrom();
                displayTill();
            }
        });
    }


    /**
     * Writes the start into its two buttons, with the date in medium style after the localized
     * "from" prefix and the time in short style, both in the device's default locale.
     */
    private void displayFrom() {
        String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, java.util.Locale.getDefault()).format(fromDate.getTime());
        String formattedTime = DateFormat.getTimeInstance(DateFormat.SHORT, java.util.Locale.getDefault()).format(fromDate.getTime());
        fromDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_from), formattedDate));
        fromTimeButton.setText(String.format("%s", formattedTime));
    }

    /**
     * Works like displayFrom but for the end of the range, using the "till" prefix.
     */
    private void displayTill() {
        String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, java.util.Locale.getDefault()).format(tillDate.getTime());
        String formattedTime = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(tillDate.getTime());
        tillDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_till), formattedDate));
        tillTimeButton.setText(String.format("%s", formattedTime));
    }

    @Override
    public void onDestroy() {
        // Stops the presenter before the fragment itself is torn down.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    public void showError(Throwable e) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), e, null);
    }

    public void showError(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
