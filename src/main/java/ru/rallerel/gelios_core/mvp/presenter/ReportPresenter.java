package ru.rallerel.gelios_core.mvp.presenter;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup;

import rx.Observable;

/**
 * Gives the report screen its templates and the picked targets; results arrive on the main
 * thread, and the caller subscribes and unsubscribes.
 */
public interface ReportPresenter extends Presenter {
    Observable<List<ReportTemplate>> onGetReportTemplates();

    Observable<UnitModel> onGetUnit(long unitId);

    Observable<UnitsGroup> onGetGroup(long groupId);

    Observable<List<Geozone>> onGetZone(long[] zoneIds);

    Observable<List<GroupOfZone>> onGetZoneGroup(long[] zoneGroupIds);
}
