// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Point> points;

    public Polyline() {
        this(new ArrayList<>());
    }

    public Polyline(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
