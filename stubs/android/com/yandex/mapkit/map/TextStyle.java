// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

/** How a placemark's text looks; the stand-in keeps it as given. */
public final class TextStyle {
}
