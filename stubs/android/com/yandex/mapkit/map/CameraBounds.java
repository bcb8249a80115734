// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

public final class CameraBounds {

    CameraBounds() {
    }

    public float getMinZoom() {
        return 0f;
    }

    public float getMaxZoom() {
        return 21f;
    }
}
