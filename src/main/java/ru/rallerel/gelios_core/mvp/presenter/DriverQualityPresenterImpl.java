/*
 * Returns the shared model's unit stream with delivery switched to the main thread; nothing
 * subscribes here, so the caller starts and cancels it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DriverQualityPresenterImpl implements DriverQualityPresenter {

    private static final Logger logger = LoggerFactory.getLogger(DriverQualityPresenterImpl.class);
    private Model model;
    /**
     * Holds only the stream from the latest onGetUnit call.
     */
    Observable<UnitModel>getUnitObserver;


    public DriverQualityPresenterImpl(Context context) {
        model = ModelImpl.getInstance();
    }

    @Override
    public Observable<UnitModel> onGetUnit(long idx) {
        getUnitObserver= model.getUnit(idx)
                .observeOn(AndroidSchedulers.mainThread());
        return getUnitObserver;
    }

    /**
     * Empty because the caller owns any subscription to the returned stream.
     */
    @Override
    public void onStop() {

    }
}
