/*
 * Plots one or more time series for a single object as a line chart, reading the object id, name,
 * time range and field ids from the host activity's intent under the public key constants.
 * onCreate builds the presenter and requests the load, and onStart attaches a subscriber that
 * receives lists of title and point-list pairs. Each non-empty series is either appended to the
 * data set it created earlier or turned into a new data set with a legend entry. indexMap links
 * each data set position to the incoming series index, so later deliveries extend the same line.
 * Series colours cycle through chartColors by series index.
 */
package ru.rallerel.gelios.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios.ui.custom_view.OrderedChartDataSet;
import ru.rallerel.gelios_core.mvp.presenter.GraphViewPresenter;
import ru.rallerel.gelios_core.mvp.presenter.GraphViewPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.GraphView;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class GraphViewFragment extends Fragment implements GraphView {
    /**
     * Intent extra keys the host activity must use when starting this screen.
     */
    public static final String OBJECT_ID_KEY = "id";
    public static final String OBJECT_NAME_KEY = "name";
    public static final String TIME_FROM_KEY = "from";
    public static final String TIME_TO_KEY = "to";
    public static final String GRAPH_FIELDS_KEY = "fields";

    private Logger logger = LoggerFactory.getLogger(GraphViewFragment.class);
    private GraphViewPresenter mPresenter;
    private Subscription subscription = Subscriptions.empty();
    private View progressbar;
    private Toolbar toolbar;

    private ViewGroup legendViewLine1;
    private ViewGroup legendViewLine2;
    private LineChart mChart;

    /**
     * Position i holds the series index from the delivered list that created data set i in the
     * chart's LineData.
     */
    private ArrayList<Integer> indexMap;
    long objectId;
    String name;
    long[] fields;
    long timeFrom = 0;
    long timeTo = 0;
    private int[] chartColors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter, indexMap and chart data across configuration
        // changes.
        setRetainInstance(true);
        objectId = getActivity().getIntent().getLongExtra(OBJECT_ID_KEY, -1);
        name = getActivity().getIntent().getStringExtra(OBJECT_NAME_KEY);
        timeFrom = getActivity().getIntent().getLongExtra(TIME_FROM_KEY,0);
        timeTo = getActivity().getIntent().getLongExtra(TIME_TO_KEY,0);
        fields = getActivity().getIntent().getLongArrayExtra(GRAPH_FIELDS_KEY);

        String speedLabel = getString(R.string.speed);
        long intervalMax = 86400;
        boolean containsGlonass = true;
        mPresenter = new GraphViewPresenterImpl(getContext(), speedLabel, intervalMax, containsGlonass);
        mPresenter.onLoadGraph(objectId, timeFrom, timeTo, fields);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph_view, container, false);
        findViews(view);
        init();
        return view;
    }

    private void findViews(@NonNull View view) {
        toolbar = view.findViewById(R.id.toolbar);
        progressbar = view.findViewById(R.id.progress_bar);
        mChart = view.findViewById(R.id.graph);
        legendViewLine1 = view.findViewById(R.id.chart_legend_container_line1);
        legendViewLine2 = view.findViewById(R.id.chart_legend_container_line2);
    }

    private void init() {
        chartColors = getResources().getIntArray(R.array.chart_color_values);
        indexMap = new ArrayList<>();
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        // An empty no-data text leaves the chart blank instead of showing a message while loading.
        mChart.setNoDataText("");

        float textSize = getResources().getDimensionPixelSize(R.dimen.graph_axis_text_size) / getResources().getDisplayMetrics().density;
        @ColorInt int axisLabelColor = ContextCompat.getColor(getContext(), R.color.colorPalette3);

        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(textSize);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(axisLabelColor);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelCount(3);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float seconds) {
                // X values are read as epoch seconds, truncated to whole seconds, converted to
                // milliseconds and shown as hours and minutes in the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                return sdf.format((long) seconds * 1000);
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(axisLabelColor);
        leftAxis.setTextSize(textSize);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTextColor(axisLabelColor);
        rightAxis.setTextSize(textSize);
        rightAxis.setDrawGridLines(true);
        rightAxis.setGranularityEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        showProgress(true);
        Subscriber<List<Pair<String, List<GraphView.ChartPoint>>>> subscriber = new Subscriber<List<Pair<String, List<GraphView.ChartPoint>>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                // The failure is logged before it is shown to the user.
                logger.error("GraphViewActivity :" + e.getMessage());
                showError(e);
                showProgress(false);
            }

            @Override
            public void onNext(List<Pair<String, List<ChartPoint>>> rootList) {
                if (rootList != null && rootList.size() > 0) {
                    for (int index = 0; index < rootList.size(); ++index) {
                        if (rootList.get(index).second.size() > 0) {
                            // Colours wrap around by series index, e.g. with 8 colours series 9
                            // uses colour 1; empty series are skipped and get no data set or
                            // legend entry.
                            addToLine(rootList.get(index).second, rootList.get(index).first, chartColors[index % chartColors.length], index);
                        }
                    }

                    // Recalculates the data bounds after entries were added to existing sets,
                    // before the chart itself is refreshed and redrawn.
                    if (mChart.getData() != null) {
                        ((LineData) mChart.getData()).notifyDataChanged();
                    }

                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                }
                // Asks for exactly one more item after handling this one, so updates arrive one at
                // a time.
                request(1);
            }
        };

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

    private void addToLegend(@NonNull String title, @ColorInt int seriesColor, int index) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.graph_view_legend_text);
        TextView textView = new TextView(ctw);
        textView.getCompoundDrawables()[0].setColorFilter(seriesColor, PorterDuff.Mode.SRC_IN);
        // Zero width with weight 1 makes the entries in a row share its width equally.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        textView.setText(title);
        textView.setTag(index);
        // Legend entries 0 to 2 fill the first row and 3 to 5 the second.
        if (index < 3) {
            legendViewLine1.addView(textView);
        } else if (index < 6) {
            legendViewLine2.addView(textView); // TODO: not working with more than 6 lines on graph
        }
    }

    @Override
    public void showProgress(boolean visible) {
        progressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void addToLine(@NonNull List<ChartPoint> chartPointList, @NonNull String title, @ColorInt int seriesColor, int index) {
        // Returns -1 when this series index has not yet produced a data set.
        int indexOfIndexMap = indexMap.indexOf(index);

        // Appending needs chart data, a known series index and a data set actually present at the
        // recorded position.
        if (mChart.getData() != null && indexOfIndexMap != -1 && ((LineData) mChart.getData()).getDataSetCount() > indexOfIndexMap) {
            OrderedChartDataSet currentDataSet = (OrderedChartDataSet) ((LineData) mChart.getData()).getDataSetByIndex(indexOfIndexMap);
            for (ChartPoint item : chartPointList) {
                // Points are added one at a time through addEntryOrdered instead of replacing the
                // set.
                currentDataSet.addEntryOrdered(new Entry(item.getX(), item.getY()));
            }

        } else {
            // The legend is tagged with the new data set's position, not with the incoming series
            // index, e.g. if series 0 was empty, series 1 gets legend index 0.
            int legendIndex = indexMap.size();
            indexMap.add(index);
            addToLegend(title, seriesColor, legendIndex);

            ArrayList<Entry> values = new ArrayList<>();
            for (ChartPoint item : chartPointList) {
                values.add(new Entry(item.getX(), item.getY()));
            }
            OrderedChartDataSet set1;
            set1 = new OrderedChartDataSet(values, title);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(seriesColor);
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            // The first series creates the LineData and later series are added to it.
            if (mChart.getLineData() != null) {
                mChart.getLineData().addDataSet(set1);

            } else {
                LineData data = new LineData(set1);
                mChart.setData(data);
            }
        }
    }

    @Override
    public void showError(Throwable error) {
        // No object name is passed to the snackbar here, unlike the driving-quality screen.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), error, null);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
