/*
 * Keeps sent commands grouped by unit id and polls the server's command history until each command
 * is either confirmed as executed or too old. An interval timer fires every getIntervalBetweenScan
 * seconds. The first tick builds the scanning pipeline, and later ticks are pushed into it through
 * publishSubject. Each pass drops stale commands, requests the history of every unit one after
 * another, and matches the replies by command id. Executed commands go to the listener and leave
 * monitoring. inProgress holds back new passes until the current one finishes, and both
 * subscriptions are cancelled once the map is empty.
 */
package ru.rallerel.gelios_core.mvp.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.entity.Command;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/* сканирует список выполненных команд
    Если тип команды команда выполнено -> отдать в репорты, и удалить.
    Остальные команды: если срок исполнения команды меньше текущей даты то удаоть из очереди
 */
public class CmdScanner {

    /**
     * Default configuration, used until init replaces it: scan every 5 seconds and keep commands
     * sent within the last 300 seconds. getIntervalBetweenScan is read only when the timer starts,
     * while getPeriodOfScanning is read on every pass.
     */
    private static CommandScannerConfig mCofig = new CommandScannerConfig() {
        @Override
        public int getIntervalBetweenScan() {
            return 5;
        }

        @Override
        public int getPeriodOfScanning() {
            return 300;
        }
    };


    /**
     * Called on the Android main thread, and only when a pass found at least one executed command.
     */
    public interface CommandExecuteListener {
        void reports(List<Command> cmd);
    }

    /**
     * Both values are in seconds.
     */
    public interface CommandScannerConfig {
        int getIntervalBetweenScan(); //разница между сканированиями
        int getPeriodOfScanning();    // период сканера (от Now() до Now()-T
    }

    private Logger logger = LoggerFactory.getLogger(CmdScanner.class);
    private CommandExecuteListener mListener;
    /**
     * Maps unit id to the commands still awaiting confirmation. Every read and write locks this
     * map object. Being a TreeMap, it issues the history requests in ascending unit id order.
     */
    private volatile TreeMap<Long, List<Command>> mQuery = new TreeMap<>();
    private volatile boolean inProgress = false; // true когда нет ответа с сервера и данные в обработке
    private PublishSubject<Long> publishSubject = PublishSubject.create(); //поток тиков таймера для повторного сканирования
    /**
     * Both subscriptions start out already unsubscribed, so the isUnsubscribed checks treat the
     * timer and the pipeline as not running.
     */
    private Subscription timer=Subscriptions.unsubscribed();
    private Subscription sb=Subscriptions.unsubscribed();

    private static final CmdScanner ourInstance = new CmdScanner();

    public static CmdScanner getInstance() {
        return ourInstance;
    }

    private CmdScanner() {
        logger.debug("create");
    }

    /**
     * Replaces the shared configuration. A new interval only takes effect on the next timer start,
     * while a new period applies from the next pass.
     */
    public static void init(CommandScannerConfig config) {
        mCofig = config;
    }

    /**
     * Creates the unit's list on its first command. Restarting the timer here resumes scanning
     * after the scanner stopped itself on an empty map. It keeps whatever listener is currently
     * set, possibly null after stopScanning.
     */
    public void addToMonitoring(Command cmd) {
        logger.debug("add new: " + cmd.getId());
        synchronized (mQuery) {
            List<Command> list = mQuery.get(cmd.getIdUnit());
            if (list == null) {
                list=new ArrayList<>();
                mQuery.put(cmd.getIdUnit(),list);
            }
            list.add(cmd);
        }

        if(timer.isUnsubscribed()){
            startScanning();
        }
    }

    /**
     * Replaces the listener and restarts the timer, cancelling any timer already running.
     */
    public void startScanning(CommandExecuteListener mListener) {
        this.mListener = mListener;
        startScanning();
    }

    private void startScanning() {
        if(!timer.isUnsubscribed()){
            timer.unsubscribe();
        }
        // Observable.interval emits its first tick only after one full interval. Errors and
        // completion of the timer are ignored.
        timer = Observable.interval(mCofig.getIntervalBetweenScan(), TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // With no live pipeline, the tick builds one, which runs a pass at once through
                // just(0L). Otherwise the tick becomes a trigger for the existing pipeline.
                // Triggers arriving during a pass are dropped by the filter.
                if(sb.isUnsubscribed()){
                    intervalChanged();
                    logger.debug("intervalChanged");
                }else {
                    publishSubject.onNext(aLong);
                    logger.debug("publishSubject");
                }
            }
        });
    }

    //создает поток сканирования, если он еще не запущен
    private void intervalChanged() {
        if(!sb.isUnsubscribed()) {
            sb.unsubscribe();
        }
        // Reset, because a previous pipeline that was cut off mid-pass may have left the flag
        // true.
        inProgress=false;
        // The flag check and the cleanup run on the main thread. The requests are built on the
        // computation scheduler, and the results come back to the main thread for reporting.
        sb= Observable.just(0L)
                .mergeWith(publishSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return !inProgress; //останавливаем поток при составлении и отпраки запроса пока не придет ответ
                    }
                })
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        inProgress = true;
                        // Example: at now = 1 000 000 s with a period of 300, the cutoff is 999
                        // 700. A command sent at 999 699 is dropped, while one sent at 999 700
                        // stays.
                        long selectionTime = System.currentTimeMillis() / 1000L - mCofig.getPeriodOfScanning();
                        filterOldUnitAndCommands(selectionTime);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<Long, Observable<List<Command>>>() {
                    @Override
                    public Observable<List<Command>> call(Long aLong) {
                        return createRequestSequence();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Command>>() {
                     @Override
                     public void call(List<Command> cmdExecuted) {
                         if (cmdExecuted.size() > 0) {
                             if(mListener!=null) {
                                 logger.debug("reports size:" + cmdExecuted.size());
                                 mListener.reports(cmdExecuted);
                             }
                         }
                     }
                 })
                .onErrorReturn(new Func1<Throwable, List<Command>>() {
                    @Override
                    public List<Command> call(Throwable throwable) {
                        logger.debug("onError");
                        logger.error(throwable.getMessage());
                        return new ArrayList<>();
                    }
                })
                 .subscribe(new Observer<List<Command>>() {
                    @Override
                    public void onCompleted() {
                        logger.debug("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.debug("onError");
                        logger.error(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Command> commands) {
                        logger.debug("onNext");
                        inProgress=false; //разрешаем продолжить работу потока с другими данными
                        // With no units left, both timer and pipeline stop. The next
                        // addToMonitoring restarts them.
                        if(mQuery.size()==0) {
                            timer.unsubscribe();
                            sb.unsubscribe();
                        }
                    }
                });
    }

    /**
     * Clearing the listener means passes restarted later by addToMonitoring report nothing until
     * startScanning supplies a new listener.
     */
    public void stopScanning() {
        logger.debug("stopScanning");
        if(!sb.isUnsubscribed()) {
            sb.unsubscribe();
        }

        if(!timer.isUnsubscribed()) {
            timer.unsubscribe();
        }

        mListener=null;
    }

    //удаляет старые команды и юниты без команд из мониторинга
    private void filterOldUnitAndCommands(long time) {
        synchronized (mQuery) {
            for (Iterator<Map.Entry<Long, List<Command>>> iter = mQuery.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<Long, List<Command>> cmd = iter.next();
                filterOldCommands(cmd.getValue(),time);
                if (cmd.getValue().isEmpty()) {
                    iter.remove();
                }
            }
        }
    }

    private void filterOldCommands(List<Command> list, long time) {
        for (Iterator<Command> iter = list.iterator(); iter.hasNext(); ) {
            Command cm = iter.next();
            logger.debug("cmd QR: unit " + cm.getIdUnit() + " cmd: " + cm.getId() + " ;" + cm.getType());
            // An unconfirmed command sent before the cutoff is discarded without being reported.
            if (time > cm.getTimeSend()) {
                iter.remove();
            }
        }
    }

    /**
     * Seeding with an empty list means reduce always emits, even with no units. concatWith
     * subscribes to each unit's request only after the previous one completes. Each reply is
     * turned into its executed commands, and all of these are merged into one list.
     */
    private Observable<List<Command>> createRequestSequence() {
        logger.debug("createRequestSequence");
        //обявляем Observable с пустым List<Command>
        //поочередно по каждому юниту добавляем запрос истории команд

        Observable<List<Command>> ob = Observable.<List<Command>>just(new ArrayList<Command>());
        synchronized (mQuery) {
            for (Map.Entry<Long, List<Command>> entry : mQuery.entrySet()) {
                ob=ob.concatWith(createRequest(entry.getKey(),entry.getValue()));
            }
        }

        return ob.observeOn(AndroidSchedulers.mainThread()).map(new Func1<List<Command>, List<Command>>() {
            @Override
            public List<Command> call(List<Command> commands) {
                return handleResultList(commands);
            }
        }).reduce(new ArrayList<Command>(), new Func2<List<Command>, List<Command>, List<Command>>() {
            @Override
            public List<Command> call(List<Command> commands, List<Command> commands2) {
                commands.addAll(commands2);
                return commands;
            }
        });
    }

    /**
     * The window runs from the earliest send time among the unit's commands to now, in seconds.
     * Example: commands sent at 950 and 980 with now = 1000 give from = 950 and to = 1000. An
     * empty list gives from = to = now.
     */
    private Observable<List<Command>> createRequest(long unitId, List<Command> cmd) {
        logger.debug("createRequest");
        long to = System.currentTimeMillis() / 1000L;
        long from = to;

        for (Iterator<Command> iter = cmd.iterator(); iter.hasNext(); ) {
            Command command = iter.next();
            from = Math.min(command.getTimeSend(), from);
        }
        return ModelImpl.getInstance().getCommandHistory(unitId, from, to);
    }

    /**
     * The reply is sorted so each monitored command can be found by binary search. The unit is
     * taken from the reply's first entry. A match marked executed receives the local name and unit
     * name, goes into the report list, and is removed from monitoring. Unexecuted matches stay. An
     * empty reply, including the seed list, returns an empty list.
     */
    private List<Command> handleResultList(List<Command> newCommandFromServer) {
        logger.debug("handleResultList size:" + newCommandFromServer.size());

        List<Command> repo=new ArrayList<>();
        if(!newCommandFromServer.isEmpty()) {
            Collections.sort(newCommandFromServer, commandIdComparator);
            long unitId = newCommandFromServer.get(0).getIdUnit();

            synchronized (mQuery) {
                List<Command> cmdToDelete = mQuery.get(unitId);
                for (Iterator<Command> iter = cmdToDelete.iterator(); iter.hasNext(); ) {
                    Command cc = iter.next();
                    int r = Collections.binarySearch(newCommandFromServer, cc, commandIdComparator);
                    if (r >= 0) {
                        Command cm = newCommandFromServer.get(r);
                        if (cm.isExecuted()) {
                            cm.setName(cc.getName());
                            cm.setNameUnit(cc.getNameUnit());
                            repo.add(cm);
                            iter.remove();
                        }
                    }
                }
            }
        }
        return repo;
    }


    /**
     * Orders by id in descending order; for example, ids 3, 7, 5 sort as 7, 5, 3. Sort and
     * binarySearch must use this same comparator.
     */
    private Comparator commandIdComparator = new Comparator<Command>() {
        @Override
        public int compare(Command o1, Command o2) {
            if (o1.getId()>o2.getId()){
                return -1;
            } else if(o1.getId()==o2.getId()) {
                return 0;
            } else {
                return 1;
            }
        }
    };
}
