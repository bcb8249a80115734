/*
 * Loads the command history of the selected unit over a recent time window, labels each command
 * with the name of the template that has the same text, and orders the list for display. The
 * presenter outlives its view: results, the progress flag and any error are stored in fields and
 * replayed by onAttachView, while callbacks skip the view when it is detached. Templates are
 * fetched on the first load and kept in a map reused by later loads. The first attach triggers
 * loading; later attaches only reshow stored state.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;
import ru.rallerel.gelios_core.mvp.views.CmdHistoryView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class CmdHistoryPresenterImpl implements CmdHistoryPresenter {

    private CmdHistoryView mView;
    private Subscription subscriptionGetData = Subscriptions.empty();
    /**
     * Unit id used for both templates and history; stays -1 until unitSelected is called.
     */
    private long mId = -1;
    private List<Command>mCommands = new ArrayList<>();
    private HashMap<String, CommandTemplate> mCommandTemplates=null;
    /**
     * Error kept for a view that attaches later; onAttachView shows it once and clears it.
     */
    private Throwable mError = null;
    private boolean inProgress = false;
    /**
     * True until a load completes or fails; while true, every attach starts a load.
     */
    private boolean isFistStart = true;


    private Model model;
    PreferencesModel mSettings;


    public CmdHistoryPresenterImpl() {
        model = ModelImpl.getInstance();
        mSettings = PreferencesModel.getInstance();
    }



    @Override
    public void onAttachView(CmdHistoryView view) {
        mView = view;
        // Restores the last known state first, so a recreated view shows the stored list and
        // spinner before any new data.
        mView.showProgress(inProgress);
        mView.showHistory(mCommands);
        if(mError != null) {
            mView.showError(mError);
            mError = null;
        }
        if (isFistStart){
            onGetHistory();
        }
    }

    @Override
    public void onDetachView() {
        mView = null;
    }

    @Override
    public void unitSelected(long id) {
        this.mId = id;
    }

    @Override
    public void onGetHistory() {

        // Both bounds are in seconds; with timeTo 1000000 and a period of 3600, the window starts
        // at 996400.
        long timeTo =(long)(System.currentTimeMillis() / 1000);
        long timeFrom = timeTo - mSettings.commandHistoryPeriod();
        {

            // Only one load runs at a time; a new call cancels the previous one.
            if (!subscriptionGetData.isUnsubscribed()) {
                subscriptionGetData.unsubscribe();
            }

            // Templates are loaded once and cached, then reused for later requests
            subscriptionGetData =
                    ((mCommandTemplates == null)?
                            ModelImpl.getInstance().getCommandTemplates(mId)
                            .map(new Func1<List<CommandTemplate>, HashMap<String, CommandTemplate>>() {
                                @Override
                                public HashMap<String, CommandTemplate> call(List<CommandTemplate> commandTemplates) {

                                    // Keyed by command text, so a template whose text repeats
                                    // replaces the earlier one in the map.
                                    mCommandTemplates =new HashMap<String, CommandTemplate>();
                                    for (CommandTemplate t:commandTemplates){
                                        mCommandTemplates.put(t.getText(), t);
                                    }
                                    return mCommandTemplates;
                                }
                            })
                            : Observable.just(mCommandTemplates))
                    .concatMap(new Func1<HashMap<String, CommandTemplate>, Observable<List<Command>>>() {
                        @Override
                        public Observable<List<Command>> call(HashMap<String, CommandTemplate> commandTemplates) {
                            // The template map only sequences this call after the templates are
                            // ready; the history request itself uses mId and the time bounds.
                            return model.getCommandHistory(mId,timeFrom,timeTo);
                        }
                    }).doOnNext(new Action1<List<Command>>() {
                        @Override
                        public void call(List<Command> commands) {
                            // Commands whose text matches no template keep their own name; the
                            // whole step is skipped when no templates exist.
                            if (mCommandTemplates.size()>0){
                                for (Command c:commands){
                                    CommandTemplate t = mCommandTemplates.get(c.getText());
                                    if (t != null){
                                        c.setName(t.getName());
                                    }
                                }
                            }
                        }
                    })  .map(new Func1<List<Command>, List<Command>>() {
                        @Override
                        public List<Command> call(List<Command> commands) {
                            List<Command>executed = new ArrayList<Command>();
                            List<Command>notExecuted = new ArrayList<Command>();
                            for (Command c:commands ){
                                if (c.isExecuted()){
                                    executed.add(c);
                                }else notExecuted.add(c);
                            }
                            // Both comparators sort by send time in descending order: a smaller
                            // time returns 1, so newer commands come first.
                            Collections.sort(executed, new Comparator<Command>() {
                                @Override
                                public int compare(Command o1, Command o2) {
                                    long t1 = o1.getTimeSend();
                                    long t2 = o2.getTimeSend();

                                    if (t1 < t2) {
                                        return 1;
                                    } else if (t1 == t2) {
                                        return 0;
                                    } else return -1;
                                }
                            });
                            Collections.sort(notExecuted, new Comparator<Command>() {
                                @Override
                                public int compare(Command o1, Command o2) {
                                    long t1 = o1.getTimeSend();
                                    long t2 = o2.getTimeSend();

                                    if (t1 < t2) {
                                        return 1;
                                    } else if (t1 == t2) {
                                        return 0;
                                    } else return -1;
                                }
                            });
                            // Pending commands go ahead of executed ones; for example, unexecuted
                            // send times 5 and 9 and executed 7 give 9, 5, 7.
                            notExecuted.addAll(executed);
                            return notExecuted;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            inProgress = true;
                            if (mView != null) {
                                mView.showProgress(true);
                            }
                        }
                    })
                    .subscribe(new Observer<List<Command>>() {
                        @Override
                        public void onCompleted() {
                            // Clearing isFistStart on completion or error stops later attaches
                            // from reloading.
                            inProgress = false;
                            isFistStart = false;
                            if (mView != null) {
                                mView.showProgress(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            inProgress = false;
                            isFistStart =false;
                            // Stored so a view that is detached now gets the error on its next
                            // attach.
                            mError = e;
                            if (mView != null) {
                                mView.showProgress(false);
                                mView.showError(e);
                            }
                        }

                        @Override
                        public void onNext(List<Command> list) {
                            // Kept for onAttachView, which hands this list to the next view.
                            mCommands = list;
                            if (mView != null) {
                                mView.showHistory(list);
                            }
                        }
                    });
        }
    }


    @Override
    public void onStop() {
        // inProgress is reset only when a load was still active; the stored list and error are
        // left untouched.
        if (!subscriptionGetData.isUnsubscribed()) {
            subscriptionGetData.unsubscribe();
            inProgress = false;
        }
    }

}
