/*
 * Extends a stop point with a fuel volume. The constructor takes a primitive float, so volume is
 * boxed and never null when built here.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * Точка заправки или слива топлива на трэке с объёмом
 */

@SuppressWarnings("unused")
public class TrackFuelPoint extends TrackParkingPoint {
    private Float volume;

    public TrackFuelPoint(Double latitude, Double longitude, long beginStopTime, long endStopTime, float volume) {
        super(latitude, longitude, beginStopTime,endStopTime);
        this.volume = volume;
    }

    public Float getVolume() {
        return volume;
    }
}
