/*
 * Wraps the shared model's unit stream so its items arrive on the main thread; the caller
 * subscribes and cancels, which is why onStop is empty.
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

public class GraphPresenterImpl implements GraphPresenter {
    private static final Logger logger = LoggerFactory.getLogger(GraphPresenterImpl.class);
    private Model model;
    /**
     * Keeps only the stream built by the most recent onGetUnit call.
     */
    Observable<UnitModel>getUnitObserver;

    public GraphPresenterImpl(Context context) {
        model = ModelImpl.getInstance();
    }

    @Override
    public Observable<UnitModel> onGetUnit(long idx) {
        getUnitObserver= model.getUnit(idx)
                .observeOn(AndroidSchedulers.mainThread());
        return getUnitObserver;
    }

    @Override
    public void onStop() {

    }
}
