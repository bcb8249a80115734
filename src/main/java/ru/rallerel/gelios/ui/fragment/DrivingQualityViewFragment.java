/*
 * Shows a driving-quality bar chart and a text mark for one object, reading its id, name, time
 * range and speed limit from the host activity's intent. onCreate builds the presenter and asks it
 * to load, while onStart hands it a subscriber whose onNext replaces mData, rebuilds the bars and
 * legend, and sets the mark text. onStop detaches the subscriber from the presenter and onDestroy
 * stops the presenter. The x-axis label formatter reads mData on every draw, so labels always
 * follow the latest list delivered.
 */
package ru.rallerel.gelios.ui.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.presenter.DrivingQualityViewPresenter;
import ru.rallerel.gelios_core.mvp.presenter.DrivingQualityViewPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.DriverQualityView;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class DrivingQualityViewFragment extends Fragment implements DriverQualityView {
    private Logger logger = LoggerFactory.getLogger(DrivingQualityViewFragment.class);
    private DrivingQualityViewPresenter mPresenter;
    private Subscription subscription = Subscriptions.empty();
    private View progressbar;

    private ViewGroup legendViewLine1;
    private BarChart mChart;
    private TextView markTextView;

    long objectId;
    String name;
    long[] fields;
    int[] chartColors;
    String legendOverspeedTemplate = "%s";

    List<DrivingQualityViewPresenter.Quality> mData = new ArrayList<>();
    long timeFrom = 0;
    long timeTo = 0;
    int maxSpeed = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter and mData across configuration changes, so
        // onCreate and the load request are not repeated on rotation.
        setRetainInstance(true);
        // Missing extras fall back to -1 for the id, 0 for both times and 120 for the speed limit,
        // which is also shown in the over-speed legend title.
        objectId = getActivity().getIntent().getLongExtra("id", -1);
        name = getActivity().getIntent().getStringExtra("name");
        timeFrom = getActivity().getIntent().getLongExtra("from",0);
        timeTo = getActivity().getIntent().getLongExtra("to",0);
        maxSpeed = getActivity().getIntent().getIntExtra("mSpd",  120);

        mPresenter = new DrivingQualityViewPresenterImpl(getContext());
        // Loading starts before any view exists; results reach the screen only once the subscriber
        // is attached in onStart.
        mPresenter.onLoadGraph(objectId, timeFrom, timeTo, maxSpeed);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driving_quality_view, container, false);
        findViews(view);
        // init must run after findViews because it configures mChart and reads resources into
        // chartColors and the legend template.
        init();
        return view;
    }

    private void findViews(@NonNull View view) {
        progressbar = view.findViewById(R.id.progress_bar);
        mChart = view.findViewById(R.id.graph);
        markTextView = view.findViewById(R.id.quality_mark_text);
        legendViewLine1 = view.findViewById(R.id.chart_legend_container_line1);
    }

    private void init() {
        chartColors = getResources().getIntArray(R.array.chart_color_values);
        legendOverspeedTemplate = getString(R.string.over_speed);

        mChart.setPinchZoom(false);
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);

        // The chart library takes text sizes and offsets in dp, so each pixel dimension is divided
        // by the screen density, e.g. 24 px at density 2.0 gives 12.
        float textSize = getResources().getDimensionPixelSize(R.dimen.bar_xaxis_text_size) / getResources().getDisplayMetrics().density;
        float extraSpace = getResources().getDimensionPixelSize(R.dimen.bar_vertical_offset) / getResources().getDisplayMetrics().density;
        float bottomOffsetSize  = getResources().getDimensionPixelSize(R.dimen.bar_bottom_offset) / getResources().getDisplayMetrics().density;
        @ColorInt int axisLabelColor = ContextCompat.getColor(getContext(), R.color.colorPalette3);

        mChart.setExtraBottomOffset(bottomOffsetSize);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(textSize);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(axisLabelColor);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setXOffset(0f);
        // One label per quality type, so each bar can get its own label.
        xAxis.setLabelCount(DrivingQualityViewPresenter.QualityType.values().length);
        // each bar is labelled with its rounded value
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The x value is rounded to a bar index and capped at the last index, e.g. with 5
                // entries a value of 5.2 rounds to 5 and is clamped to 4.
                int index = Math.round(value);
                index = mData.size() - 1 < index ? mData.size() - 1 : index;

                return (mData.get(index) != null)
                        ? String.valueOf(Math.round(mData.get(index).getValue()))
                        : "0";
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        // Both y axes are hidden; the left axis is still configured because its bottom spacing
        // affects the bar layout.
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setSpaceBottom(extraSpace);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The spinner stays visible until the stream completes or fails.
        showProgress(true);
        Subscriber<Pair<List<DrivingQualityViewPresenter.Quality>, DrivingQualityViewPresenter.QualityMark>> subscriber = new Subscriber<Pair<List<DrivingQualityViewPresenter.Quality>, DrivingQualityViewPresenter.QualityMark>>() {
            @Override
            public void onStart() {
            }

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
            public void onNext(Pair<List<DrivingQualityViewPresenter.Quality>, DrivingQualityViewPresenter.QualityMark> dataPair) {
                if (dataPair != null) {
                    // An empty list keeps the previous bars, but the mark text is still updated.
                    if (dataPair.first.size() > 0) {
                        mData = dataPair.first;
                        updateBars();

                        mChart.notifyDataSetChanged();
                        mChart.invalidate();
                    }

                    String markText = getMark(dataPair.second);
                    markTextView.setText(markText);
                }
                // Asks for exactly one more item after handling this one, so items arrive one at a
                // time.
                request(1);
            }
        };

        // A fresh subscriber is attached on every start and released by onViewDetached in onStop.
        mPresenter.onViewAttached(subscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onViewDetached();
    }

    @Override
    public void onDestroy() {
        mPresenter.onStop();
        super.onDestroy();
    }

    private void clearLegend() {
        legendViewLine1.removeAllViews();
    }

    private void addToLegend(@NonNull String title, @ColorInt int seriesColor, int index) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.driving_view_legend_text);
        TextView textView = new TextView(ctw);
        // Tints the first compound drawable, the one supplied by the legend style, with the series
        // colour so the legend swatch matches its bar.
        textView.getCompoundDrawables()[0].setColorFilter(seriesColor, PorterDuff.Mode.SRC_IN);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(title);
        // The tag records the bar index this legend entry belongs to.
        textView.setTag(index);

        legendViewLine1.addView(textView);
    }

    @Override
    public void showProgress(boolean visible) {
        progressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateBars() {
        clearLegend();
        ArrayList<IBarDataSet> barDataSet = new ArrayList<>();

        // lineValue becomes the largest absolute (non-percent) value, or stays 0 when every
        // quality is a percentage.
        float lineValue = 0;
        for (DrivingQualityViewPresenter.Quality quality: mData) {
            if (!quality.isPercentValue()) {
                lineValue = Math.max(quality.getValue(), lineValue);
            }
        }

        for (int i = 0; i < mData.size(); ++i) {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            DrivingQualityViewPresenter.Quality quality = mData.get(i);

            if (quality.isPercentValue()) {
                // percent bars are stretched to the tallest absolute bar when it exceeds 100
                if (lineValue > 100) {
                    // Percent bars are scaled to the largest absolute value so they share its
                    // height, e.g. lineValue 150 and 40% stack as 60 filled plus 90 remainder,
                    // totalling 150.
                    barEntries.add(new BarEntry(i, new float[]{quality.getValue() * lineValue / 100f, lineValue - quality.getValue() * lineValue / 100f}));
                } else {
                    // Otherwise the bar is split into the value and its remainder up to 100, e.g.
                    // 40 stacks as 40 plus 60.
                    barEntries.add(new BarEntry(i, new float[]{quality.getValue(), 100 - quality.getValue()}));
                }
            } else {
                barEntries.add(new BarEntry(i, quality.getValue()));
            }

            addToLegend(getTitle(quality.getType()), getColor(quality.getType()), i);

            // Each quality gets its own data set so it can carry its own colours; the first stack
            // segment uses the type colour and the remainder uses the default colour from
            // getColor(null).
            BarDataSet set = new BarDataSet(barEntries, "quality");
            set.setDrawValues(false);
            set.setColors(getColor(quality.getType()), getColor(null));
            barDataSet.add(set);
        }

        BarData data = new BarData(barDataSet);
        data.setDrawValues(false);
        data.setHighlightEnabled(false);
        mChart.setData(data);

        showMeasureUnit();
    }

    private void showMeasureUnit() {
    }

    /**
     * Null or unlisted types fall back to colorPalette8, which also colours the remainder segment
     * of percent bars.
     */
    private @ColorInt int getColor(@Nullable DrivingQualityViewPresenter.QualityType type) {
        int colorId = R.color.colorPalette8;

        if (type != null) {
            switch (type) {
                case OverSpeed: colorId = R.color.driverQuality_OverSpeed; break;
                case DangerousDriving: colorId = R.color.driverQuality_DangerousDriving; break;
                case HarshDriving: colorId = R.color.driverQuality_HarshDriving; break;
                case NightDriving: colorId = R.color.driverQuality_NightDriving; break;
                case CityDriving: colorId = R.color.driverQuality_CityDriving; break;
            }
        }

        return ContextCompat.getColor(getContext(), colorId);
    }

    /**
     * OverSpeed is not looked up by resource id; its title is built by putting maxSpeed into the
     * template loaded in init.
     */
    private String getTitle(DrivingQualityViewPresenter.QualityType type) {
        int resId = 0;
        if (type == DrivingQualityViewPresenter.QualityType.OverSpeed) {
            return String.format(legendOverspeedTemplate, maxSpeed);
        }

        switch (type) {
            case DangerousDriving: resId = R.string.dangerous_driving; break;
            case HarshDriving: resId = R.string.harsh_driving; break;
            case NightDriving: resId = R.string.night_driving; break;
            case CityDriving: resId = R.string.city_driving; break;
        }

        return getResources().getString(resId);
    }

    /**
     * Marks other than Good, Normal and Bad keep the unknown text.
     */
    private String getMark(DrivingQualityViewPresenter.QualityMark mark) {
        int resId = R.string.mark_driving_unknown;

        switch (mark) {
            case Good: resId = R.string.mark_driving_good; break;
            case Normal: resId = R.string.mark_driving_normal; break;
            case Bad: resId = R.string.mark_driving_bad; break;

        }

        return getResources().getString(resId);
    }

    @Override
    public void showError(Throwable error) {
        // The object's name is passed along with the error to the snackbar helper.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), error, name);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
