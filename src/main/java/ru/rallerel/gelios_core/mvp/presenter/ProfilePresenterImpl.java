/*
 * Loads the user profile through the model and drives a view given at construction: it turns the
 * progress on, shows each user received, and turns the progress off on completion or error. Only
 * one subscription is kept, so a new request cancels the running one, and onStop cancels whatever
 * is left.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.views.ProfileView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Loads the user and the balance through the model, which also stores them in the cache.
 */
public class ProfilePresenterImpl implements ProfilePresenter {
    private static final Logger logger = LoggerFactory.getLogger(ProfilePresenterImpl.class);
    /**
     * Held for the presenter's whole life, with no detach, so callbacks reach it until onStop
     * unsubscribes.
     */
    private final ProfileView view;
    private final Model model;
    private Subscription subscription = Subscriptions.empty();

    public ProfilePresenterImpl(Context context, ProfileView view) {
        this.view = view;
        model = ModelImpl.getInstance();
    }

    @Override
    public void onGetUserInfo() {
        // A new request replaces the running one.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        view.showProgress(true);
        // Callbacks run on the main thread, so the view can be touched from them.
        subscription = model.loadProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                        view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        // The progress is hidden here too, because after an error onCompleted is
                        // not called.
                        view.showProgress(false);
                        view.showError(e);
                    }

                    @Override
                    public void onNext(User user) {
                        // Each user emitted is shown while the progress stays on until the stream
                        // completes.
                        view.showUserData(user);
                    }
                });
    }

    @Override
    public void onStop() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
