/*
 * Holds one stop on a track: coordinates as nullable Doubles and begin and end stop times as
 * longs. The fields are public as well as exposed through getters, so callers can change them
 * directly.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * Точка остановки или стоянки ТС на трэке
 */

@SuppressWarnings("unused")
public class TrackParkingPoint{
    public Double lat;
    public Double lon;
    public long beginStopTime;
    public long endStopTime;

    public TrackParkingPoint(Double latitude, Double longitude, long beginStopTime, long endStopTime) {
        this.lat = latitude;
        this.lon = longitude;
        this.beginStopTime = beginStopTime;
        this.endStopTime = endStopTime;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public long getBeginStopTime() {
        return beginStopTime;
    }

    public long getEndStopTime() {
        return endStopTime;
    }

}
