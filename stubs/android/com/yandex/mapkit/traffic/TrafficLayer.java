// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.traffic;

public final class TrafficLayer {

    private boolean trafficVisible;

    public TrafficLayer() {
    }

    public boolean isTrafficVisible() {
        return trafficVisible;
    }

    public void setTrafficVisible(boolean visible) {
        trafficVisible = visible;
    }
}
