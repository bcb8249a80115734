/*
 * Declares a presenter that loads chart series for a unit, time range and parameter list,
 * delivering named point lists to an attached observer.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import java.util.List;

import ru.rallerel.gelios_core.mvp.views.GraphView;

import rx.Observer;

public interface GraphViewPresenter extends Presenter{
    void onViewAttached(Observer<List<Pair<String, List<GraphView.ChartPoint>>>> observer);

    void onViewDetached();

    void onLoadGraph(long idx, long from, long until, long[] parameters);
}
