/*
 * Serves the unit details screen: reading a unit passes straight through to the cache store's
 * stream, while update, rename and delete each start a model request whose callbacks run on the
 * Android main thread. Each request kind keeps its own Subscription, so a new request cancels only
 * an older one of the same kind. onStop cancels all three and clears the view, so no request
 * method may be called after it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * The unit is shown from the cache; updating and renaming write the server's answer into the
 * cache, so the shown unit follows without more calls.
 */
public class UnitDetailsPresenterImpl implements UnitDetailsPresenter {
    private static final Logger logger = LoggerFactory.getLogger(UnitDetailsPresenterImpl.class);
    /**
     * Not final, because onStop sets it to null; the observers read it whenever their callbacks
     * run.
     */
    private UnitDetailsView view;
    private final Model model;
    private final RoomCacheStore cacheStore;
    /**
     * The three subscriptions start as an already unsubscribed placeholder, so the cancel checks
     * and onStop work before any request has been made, with no null checks.
     */
    private Subscription subscriptionUpdate = Subscriptions.unsubscribed();
    private Subscription subscriptionRename = Subscriptions.unsubscribed();
    private Subscription subscriptionDelete = Subscriptions.unsubscribed();

    public UnitDetailsPresenterImpl(Context context, UnitDetailsView view) {
        this.view = view;
        model = ModelImpl.getInstance();
        cacheStore = RoomCacheStore.getInstance();
    }

    @Override
    public Observable<UnitModel> onGetUnitInfo(long id) {
        // The presenter keeps no handle on this stream, so onStop leaves it alone.
        return cacheStore.observeUnitById(id);
    }

    @Override
    public void onUpdateUnitInfo(long id) {
        // Cancelling a running update first means that only the newest update's observer can hide
        // the progress or show an error.
        if (!subscriptionUpdate.isUnsubscribed()) {
            subscriptionUpdate.unsubscribe();
        }
        view.showProgress(true);
        subscriptionUpdate = model.updateUnit(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<>());
    }

    @Override
    public void onRenameUnit(long id, String name) {
        if (!subscriptionRename.isUnsubscribed()) {
            subscriptionRename.unsubscribe();
        }
        view.showProgress(true);
        subscriptionRename = model.renameUnit(id, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<>());
    }

    @Override
    public void onDeleteUnit(long id) {
        if (!subscriptionDelete.isUnsubscribed()) {
            subscriptionDelete.unsubscribe();
        }
        view.showProgress(true);
        // A false result ends with the progress hidden and nothing else shown.
        subscriptionDelete = model.deleteUnit(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean deleted) {
                        // Only a confirmed deletion is reported.
                        if (deleted) {
                            view.unitDeleted();
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        subscriptionUpdate.unsubscribe();
        subscriptionRename.unsubscribe();
        subscriptionDelete.unsubscribe();
        // Unsubscribing first stops callbacks before the view reference is dropped.
        view = null;
    }

    /**
     * Hides the progress when the request ends and shows its error.
     */
    private class ProgressObserver<T> implements Observer<T> {
        @Override
        public void onCompleted() {
            view.showProgress(false);
        }

        @Override
        public void onError(Throwable e) {
            // The stack trace is turned into one string, so the whole trace lands in a single log
            // entry.
            logger.error(Log.getStackTraceString(e));
            view.showProgress(false);
            view.showError(e);
        }

        /**
         * The results of update and rename are dropped here.
         */
        @Override
        public void onNext(T t) {
        }
    }
}
