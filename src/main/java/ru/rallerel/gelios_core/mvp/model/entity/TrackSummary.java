/*
 * Collects the pieces of one track: stop and parking points, fuel refill and drain points with
 * volumes, the track's Message points, and totals for distance and time. Getters hand out the
 * stored lists themselves, so callers can fill them in place, while setters swap in whole lists.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс обёртка для хранения структур трэка: остановок, стоянок, заправок, сливов и точек
 */

public class TrackSummary {
    private List<TrackParkingPoint> stopsList;
    private List<TrackParkingPoint> parkingList;
    private List<TrackFuelPoint>    fuelRefillList;
    private List<TrackFuelPoint>    fuelDrainList;
    private List<Message>           points;
    /**
     * Nothing in this class recomputes totalDistance or totalTime from the point lists, so the
     * totals change only through their setters.
     */
    private double                  totalDistance;
    private long                    totalTime;
    private boolean infoFromServer;


    /**
     * Starts every list empty and mutable, so getters return non-null lists until a setter
     * replaces one; the totals start at zero and infoFromServer starts as true.
     */
    public TrackSummary() {
        this.stopsList = new ArrayList<>();
        this.parkingList = new ArrayList<>();
        this.fuelRefillList = new ArrayList<>();
        this.fuelDrainList = new ArrayList<>();
        this.points = new ArrayList<>();
        this.totalDistance = 0.0;
        this.totalTime = 0L;
        this.infoFromServer = true;
    }

    public List<TrackParkingPoint> getStopsList() {
        return stopsList;
    }

    /**
     * Replaces the list reference without copying it; passing null makes the matching getter
     * return null.
     */
    public void setStopsList(List<TrackParkingPoint> stopsList) {
        this.stopsList = stopsList;
    }

    public List<TrackParkingPoint> getParkingList() {
        return parkingList;
    }

    public void setParkingList(List<TrackParkingPoint> parkingList) {
        this.parkingList = parkingList;
    }

    public List<TrackFuelPoint> getFuelRefillList() {
        return fuelRefillList;
    }

    public void setFuelRefillList(List<TrackFuelPoint> fuelRefillList) {
        this.fuelRefillList = fuelRefillList;
    }

    public List<TrackFuelPoint> getFuelDrainList() {
        return fuelDrainList;
    }

    public void setFuelDrainList(List<TrackFuelPoint> fuelDrainList) {
        this.fuelDrainList = fuelDrainList;
    }

    public List<Message> getPoints() {
        return points;
    }

    public void setPoints(List<Message> points) {
        this.points = points;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isInfoFromServer() {
        return infoFromServer;
    }

    public void setInfoFromServer(boolean infoFromServer) {
        this.infoFromServer = infoFromServer;
    }
}
