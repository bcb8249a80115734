package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import io.reactivex.Observable;

import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

/**
 * The map itself: it draws the streams of units and zones it is given, and a track.
 */
public interface MapView extends View {
    void showUnits(Observable<List<UnitModel>> results);

    void showGeoZones(Observable<List<Geozone>> results);

    void showTrack(TrackSummary results);
}
