// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

public interface ClusterizedPlacemarkCollection extends BaseMapObjectCollection {

    PlacemarkMapObject addPlacemark();

    /**
     * Below minZoom, visible placemarks closer than clusterRadius screen pixels to a cluster's
     * first placemark join it; each cluster of two or more goes to the cluster listener.
     */
    void clusterPlacemarks(double clusterRadius, int minZoom);
}
