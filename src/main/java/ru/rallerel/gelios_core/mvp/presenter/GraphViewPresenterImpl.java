package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.GraphData;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.views.GraphView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Loads the graph of a unit in pieces of at most intervalMax seconds, one emission per piece, and
 * replays them to views that attach later. Each emission holds one series per requested
 * parameter, in the order of the parameters.
 */
public class GraphViewPresenterImpl implements GraphViewPresenter {
    /**
     * The id that stands for the speed from the satellite receiver, and the message field it is
     * read from.
     */
    private static final long SPEED_ID = -1;
    private static final String SPEED_FIELD = "speed";

    private final Model model;
    private final String speedLabel;
    private final long intervalMax;
    private final boolean containsGlonass;
    private Subscription subscription = Subscriptions.empty();
    private Subscription connection = Subscriptions.empty();
    /**
     * Null until onLoadGraph runs, which must come before onViewAttached.
     */
    private ConnectableObservable<List<Pair<String, List<GraphView.ChartPoint>>>> observable = null;

    public GraphViewPresenterImpl(Context context, String speedLabel, long intervalMax, boolean containsGlonass) {
        model = ModelImpl.getInstance();
        this.speedLabel = speedLabel;
        this.intervalMax = intervalMax;
        this.containsGlonass = containsGlonass;
    }

    @Override
    public void onViewAttached(Observer<List<Pair<String, List<GraphView.ChartPoint>>>> observer) {
        subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        connection = observable.connect();
    }

    @Override
    public void onViewDetached() {
        subscription.unsubscribe();
    }

    @Override
    public void onLoadGraph(final long idx, final long from, final long until, final long[] parameters) {
        // Built once: later calls keep the first unit, period and parameters.
        if (observable != null) {
            return;
        }
        observable = model.getSensorsInfo(idx)
                .concatMap(sensorsInfo -> {
                    // Speed is a message field, every other id a sensor id. The speed is asked
                    // for only when the unit has a satellite receiver.
                    final List<String> titles = new ArrayList<>();
                    final List<String> keys = new ArrayList<>();
                    final List<String> sensors = new ArrayList<>();
                    final List<String> fields = new ArrayList<>();
                    for (long id : parameters) {
                        if (id == SPEED_ID) {
                            if (!containsGlonass) continue;
                            titles.add(speedLabel);
                            keys.add(SPEED_FIELD);
                            fields.add(SPEED_FIELD);
                        } else {
                            String title = String.valueOf(id);
                            for (SensorInfo sensor : sensorsInfo) {
                                if (sensor.getId() == id) title = sensor.getName();
                            }
                            titles.add(title);
                            keys.add(String.valueOf(id));
                            sensors.add(String.valueOf(id));
                        }
                    }
                    List<Pair<Long, Long>> intervals = new ArrayList<>();
                    long start = from;
                    while (until > start + intervalMax) {
                        intervals.add(new Pair<>(start, start + intervalMax));
                        start += intervalMax;
                    }
                    intervals.add(new Pair<>(start, until));
                    return Observable.from(intervals)
                            .concatMap(interval -> model.getGraphData(idx, interval.first, interval.second, sensors, fields))
                            .map(data -> toSeries(data, titles, keys));
                })
                .subscribeOn(Schedulers.io())
                .replay();
    }

    /**
     * Times without a value for a series leave no point in it; a piece that could not be read
     * (null) gives empty series.
     */
    private static List<Pair<String, List<GraphView.ChartPoint>>> toSeries(GraphData data, List<String> titles, List<String> keys) {
        List<Pair<String, List<GraphView.ChartPoint>>> result = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            List<GraphView.ChartPoint> points = new ArrayList<>();
            Float[] values = data != null ? data.getValue().get(keys.get(i)) : null;
            if (values != null) {
                Long[] time = data.getTime();
                for (int j = 0; j < time.length; j++) {
                    if (time[j] != null && values[j] != null) {
                        points.add(new GraphView.ChartPoint(time[j], values[j]));
                    }
                }
            }
            result.add(new Pair<>(titles.get(i), points));
        }
        return result;
    }

    @Override
    public void onStop() {
        // Disconnecting cancels the load; the view subscription ends in onViewDetached.
        connection.unsubscribe();
    }
}
