// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

/** A handle a placemark hands out for its PlacemarkAnimation settings; the app only passes it on. */
public interface PlacemarkAnimation {
}
