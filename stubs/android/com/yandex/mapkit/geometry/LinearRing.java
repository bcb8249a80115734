// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.geometry;

import java.util.List;

public final class LinearRing {

    private final List<Point> points;

    public LinearRing(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
