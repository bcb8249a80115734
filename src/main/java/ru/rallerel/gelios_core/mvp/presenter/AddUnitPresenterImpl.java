/*
 * Drives the add-unit screen: it shows progress, asks the shared model to add a unit, then
 * refreshes that unit and the groups, and reports completion or the error back to the view. The
 * three model calls run in sequence inside one Rx chain. That chain's single subscription is kept
 * so that a repeated request or onStop can cancel it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore;
import ru.rallerel.gelios_core.mvp.views.AddNewUnitView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class AddUnitPresenterImpl implements AddUnitPresenter {
    private static final Logger logger = LoggerFactory.getLogger(AddUnitPresenterImpl.class);
    private AddNewUnitView mView;
    private Model mModel;
    private final RoomCacheStore cacheStore;
    /**
     * Starts already unsubscribed, so the first onAddUnit has nothing to cancel.
     */
    Subscription createSub = Subscriptions.unsubscribed();

    public AddUnitPresenterImpl(AddNewUnitView mView) {
        this.mView = mView;
        mModel = ModelImpl.getInstance();
        cacheStore = RoomCacheStore.getInstance();
    }

    @Override
    public void onAddUnit(String sn, String imei,String unitName, String object) {
        // Cancels a request still in flight so only the latest one can reach the view.
        if (!createSub.isUnsubscribed()) {
            createSub.unsubscribe();
        }

        mView.showProgress(true);

        createSub = mModel.addUnit(sn,imei,unitName,object)
                .flatMap(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String unitId) {
                        // The id comes back as text; if it is not a decimal long, parseLong throws
                        // and Rx routes that to onError.
                        long id =Long.parseLong(unitId);
                        return mModel.updateUnit(id);
                    }
                })
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        return mModel.updateGroups();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // Success is signalled on completion, which comes only after updateGroups
                    // finishes; emitted values are ignored in onNext.
                    @Override
                    public void onCompleted() {
                        mView.showProgress(false);
                        mView.addUnitCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        mView.showProgress(false);
                        mView.showError(e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    @Override
    public void onStop() {
        if (!createSub.isUnsubscribed()) {
            createSub.unsubscribe();
        }
        mView = null;
    }
}
