/*
 * Builds, once, a replaying Rx pipeline that asks the shared model for a driver-quality result and
 * turns it into five quality figures plus a mark. onLoadGraph must run before onViewAttached,
 * because the pipeline field starts null. Attaching subscribes the observer on the main thread and
 * connects the pipeline. Detaching drops only the observer, and onStop cancels the connection
 * itself.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class DrivingQualityViewPresenterImpl implements DrivingQualityViewPresenter {
    private static final Logger logger = LoggerFactory.getLogger(DrivingQualityViewPresenterImpl.class);
    private Model model;
    private Subscription subscription = Subscriptions.empty();
    private Subscription connection = Subscriptions.empty();
    /**
     * replay() keeps emitted results, so an observer attached after the work finished still
     * receives them.
     */
    private ConnectableObservable
            <Pair<List<Quality>, QualityMark>> observable = null;

    public DrivingQualityViewPresenterImpl(Context context) {
        model = ModelImpl.getInstance();
    }

    @Override
    public void onViewAttached(Observer
                                       <Pair<List<Quality>, QualityMark>> observer) {
        subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Connecting after subscribing starts the upstream work; the io and computation schedulers
        // keep it off the main thread.
        connection = observable.connect();
    }

    @Override
    public void onViewDetached() {
        // The connection is left running, so a result that arrives while detached is replayed to
        // the next observer.
        subscription.unsubscribe();
        subscription = null;
    }

    @Override
    public void onLoadGraph(final long idx, final long from, final long until, final int avSpeed) {
        // Only the first call builds the pipeline; later calls, even with other arguments, leave
        // the existing one in place.
        if(observable == null) {
            observable = Observable.just(idx).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation()).flatMap(new Func1<Long, Observable<DriverQualityResult>>() {
                        @Override
                        public Observable<DriverQualityResult> call(Long unitIdx) {
                            return model.execDriverQuality(unitIdx,from,until,avSpeed);
                        }
                    }).flatMap(new Func1<DriverQualityResult, Observable<Pair<List<Quality>, QualityMark>>>() {
                @Override
                public Observable<Pair<List<Quality>, QualityMark>> call(DriverQualityResult graph_data) {
                    List<Quality> result = new ArrayList<>();
                    if(graph_data != null){
                        float speedCount = 0;
                        List<Object> speed = graph_data.getSpeed();
                        if (speed != null)
                            speedCount = graph_data.getSpeed().size();

                        // Overspeed, dangerous and harsh driving are list sizes, with a missing
                        // list counted as 0.
                        result.add(new Quality(QualityType.OverSpeed,speedCount, false));
                        float dangerDriving = 0;
                        if(graph_data.getCrit() != null)
                            dangerDriving = graph_data.getCrit().size();
                        result.add(new Quality(QualityType.DangerousDriving,dangerDriving, false));
                        float qualityDriving = 0;
                        if(graph_data.getAcc() != null)
                            qualityDriving = graph_data.getAcc().size();
                        result.add(new Quality(QualityType.HarshDriving,qualityDriving, false));
                        float nightDriving = 0;
                        float cityDriving = 0;
                        // Percent values go through intValue(), so a fractional value such as 37.8
                        // becomes 37.
                        if(graph_data.getNightPercent()!=null) nightDriving = graph_data.getNightPercent().intValue();
                        result.add(new Quality(QualityType.NightDriving,nightDriving, true));
                        if(graph_data.getCitySpeedPercent()!=null) cityDriving = graph_data.getCitySpeedPercent().intValue();
                        result.add(new Quality(QualityType.CityDriving,cityDriving, true));
                    }
                    // With no result, the list stays empty and the mark stays Unknown.
                    QualityMark mark = QualityMark.Unknown;
                    // The number is an index into QualityMark: 2 gives Normal, while 4 or more is
                    // out of range and leaves Unknown.
                    if(graph_data != null && QualityMark.values().length > graph_data.getQualityDrivers().intValue()){
                        mark = QualityMark.values()[graph_data.getQualityDrivers().intValue()];
                    }
                    return Observable.just(new Pair<>(result,mark));
                }
            }).replay();
        }
    }

    @Override
    public void onStop() {

        // Disconnects the replayed pipeline, stopping any model request still running.
        connection.unsubscribe();
    }
}
