// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.geometry;

/** A shape the camera can be fitted to; held as its bounding box. */
public final class Geometry {

    private final BoundingBox boundingBox;

    private Geometry(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public static Geometry fromBoundingBox(BoundingBox boundingBox) {
        return new Geometry(boundingBox);
    }

    /** The box around the circle: the radius turned into degrees of latitude and of longitude. */
    public static Geometry fromCircle(Circle circle) {
        Point c = circle.getCenter();
        double dLat = Math.toDegrees(circle.getRadius() / Geo.EARTH_RADIUS);
        double dLon = dLat / Math.max(Math.cos(Math.toRadians(c.getLatitude())), 1e-6);
        return new Geometry(new BoundingBox(
                new Point(c.getLatitude() - dLat, c.getLongitude() - dLon),
                new Point(c.getLatitude() + dLat, c.getLongitude() + dLon)));
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
