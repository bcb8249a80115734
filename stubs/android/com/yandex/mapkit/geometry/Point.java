// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.geometry;

import java.util.Objects;

public final class Point {

    private final double latitude;
    private final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).latitude == latitude && ((Point) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }
}
