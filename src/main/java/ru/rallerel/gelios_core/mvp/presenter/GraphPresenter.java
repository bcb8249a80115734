/*
 * Declares a presenter that supplies a stream of one unit's model by id.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

import rx.Observable;

public interface GraphPresenter extends Presenter{
    Observable<UnitModel> onGetUnit(long idx);

}
