// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.geometry;

public final class BoundingBox {

    private final Point southWest;
    private final Point northEast;

    public BoundingBox(Point southWest, Point northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public Point getNorthEast() {
        return northEast;
    }
}
