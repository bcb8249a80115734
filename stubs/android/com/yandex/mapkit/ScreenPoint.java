// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit;

public final class ScreenPoint {

    private final float x;
    private final float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
