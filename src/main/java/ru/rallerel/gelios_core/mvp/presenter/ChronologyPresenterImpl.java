/*
 * Loads a unit's messages for a time range through the shared model and reports progress, results
 * and errors to the chronology view on the main thread. Each request replaces the previous
 * subscription, and onStop cancels whichever one is active.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.views.ChronologyView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ChronologyPresenterImpl implements ChronologyPresenter {
    private static final Logger logger = LoggerFactory.getLogger(ChronologyPresenterImpl.class);
    private ChronologyView view;
    private Model model;
    /**
     * Starts as an empty subscription; unsubscribing it on the first request has no effect.
     */
    private Subscription subscriptionGetGroup = Subscriptions.empty();

    public ChronologyPresenterImpl(Context context, ChronologyView view) {
        this.view = view;
        model = ModelImpl.getInstance();
    }

    @Override
    public void onGetData(long id, long from, long to) {
        // Cancels an earlier request so results of an older range cannot arrive after those of a
        // newer one.
        if (!subscriptionGetGroup.isUnsubscribed()) {
            subscriptionGetGroup.unsubscribe();
        }
        view.showProgress(true);
        subscriptionGetGroup = model.getMessages(id,from,to)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Message>>() {
                    // Progress is turned off on completion or error, never in onNext, so it stays
                    // on until the stream ends.
                    @Override
                    public void onCompleted() {
                        view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showProgress(false);
                        view.showError(e);
                    }

                    @Override
                    public void onNext(List<Message> data) {
                        ArrayList<ChronologyView.ListItem> convertedData= new ArrayList<>();
                        view.showData(convertedData);
                    }
                });
    }

    @Override
    public void onStop() {
        if (!subscriptionGetGroup.isUnsubscribed()) {
            subscriptionGetGroup.unsubscribe();
        }
    }

}
