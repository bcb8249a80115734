/*
 * Wraps model queries for the report screen and moves every result onto the main thread. Zone and
 * zone group ids come in as primitive long arrays and are boxed for the model. Nothing is cached
 * here, so each call asks the model again.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Keeps no subscription: the caller owns every returned stream, so onStop has nothing to cancel.
 */
public class ReportPresenterImpl implements ReportPresenter {
    private final Model model;

    public ReportPresenterImpl(Context context) {
        model = ModelImpl.getInstance();
    }

    @Override
    public Observable<List<ReportTemplate>> onGetReportTemplates() {
        // Only the delivery thread changes; the model decides what the stream emits and when it
        // ends.
        return model.getReportTemplates()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UnitModel> onGetUnit(long unitId) {
        // The cached unit stream does not end, so only its current value is taken.
        return model.getUnit(unitId)
                .first()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UnitsGroup> onGetGroup(long groupId) {
        // A group stream ends only when the model's stream ends; unlike onGetUnit, nothing limits
        // it to its first value.
        return model.getGroup(groupId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Geozone>> onGetZone(long[] zoneIds) {
        // ArrayUtils.toObject boxes each id in order, so an empty array stays empty and a null
        // array gives null.
        return model.getGeozone(ArrayUtils.toObject(zoneIds), "")
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<GroupOfZone>> onGetZoneGroup(long[] zoneGroupIds) {
        // The group ids are boxed the same way as the zone ids above.
        return model.getGroupOfZone(ArrayUtils.toObject(zoneGroupIds))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onStop() {

    }
}
