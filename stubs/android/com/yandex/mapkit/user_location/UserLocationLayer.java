// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.CameraPosition;

public final class UserLocationLayer {

    private boolean visible;
    private boolean headingModeActive;

    public UserLocationLayer() {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHeadingModeActive() {
        return headingModeActive;
    }

    public void setHeadingModeActive(boolean active) {
        headingModeActive = active;
    }

    /** Null while no location is known; the stand-in has no location source. */
    public CameraPosition cameraPosition() {
        return null;
    }
}
