// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Polygon;

public interface MapObjectCollection extends BaseMapObjectCollection {

    MapObjectCollection addCollection();

    PlacemarkMapObject addPlacemark();

    PolylineMapObject addPolyline();

    PolygonMapObject addPolygon(Polygon polygon);

    CircleMapObject addCircle(Circle circle);

    ClusterizedPlacemarkCollection addClusterizedPlacemarkCollection(ClusterListener clusterListener);
}
