package ru.rallerel.gelios_core.mvp.presenter;

import java.util.List;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

/**
 * Feeds a map screen: the units and zones to draw, the followed unit, tracks and zone editing.
 * Results that arrive while no view is attached are handed to the next attached view.
 */
public interface MapPresenter extends Presenter {
    void onViewAttached(MapViewA view);

    void onViewDetached();

    Observable<List<UnitModel>> getUnitsObservable();

    Observable<List<Geozone>> getGeoZoneObservable();

    /**
     * Id of the followed unit, -1 when none is followed.
     */
    long getFollowingList();

    void clearFollowingList();

    /**
     * While on, every update of the followed unit focuses the map on it.
     */
    void setFocusOnUnitUpdates(boolean focus);

    void loadTrack(long unitId, long timeFrom, long timeTo);

    void addNewZone(Geozone zone, List<Long> groupIds);

    void editGeozone(Geozone zone, List<Long> groupIds);

    /**
     * Loads the zone groups with these ids for setGroupOfZones.
     */
    void getZoneGroups(Long[] groupIds);

    /**
     * Loads the groups the zone belongs to for setGroupOfZones.
     */
    void getZoneGroups(long zoneId);

    /**
     * Loads every zone group for showZoneGroups.
     */
    void getZoneGroupList();
}
