package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

/**
 * A screen that hosts the map and is driven by the MapPresenter.
 */
public interface MapViewA extends View {
    void showProgress(boolean show);

    void showZoneGroups(List<GroupOfZone> groups);

    void setGroupOfZones(List<GroupOfZone> groups);

    void focusUnits(List<UnitModel> units, boolean zoom, boolean openInfoCard);

    void focusZone(List<Geozone> zones, boolean openInfoCard);

    void focusLocation();

    void showTrack(TrackSummary track);

    /**
     * newZoneId is the id of the zone that was added or edited.
     */
    void addZoneCompleted(String newZoneId);

    void hideBottomSheet();
}
