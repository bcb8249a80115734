// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera and map objects of one map. Moves take effect at once and are reported to the camera
 * listeners; screen positions use the Web Mercator projection with 256 px tiles.
 */
public final class Map {

    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final MapWindow window;
    private final MapObjectCollection mapObjects = new MapObjects.Collection(this);
    /**
     * Listeners are held strongly here, while MapKit keeps only weak references to them, so a
     * listener the app does not hold elsewhere can be collected on a device.
     */
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final List<InputListener> inputListeners = new ArrayList<>();
    private final CameraBounds cameraBounds = new CameraBounds();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0.0, 0.0), 0f, 0f, 0f);
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;

    Map(MapWindow window) {
        this.window = window;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The animation argument is ignored: the camera jumps at once, listeners get a single call
     * with finished true, and the callback runs before move returns, whereas MapKit animates over
     * the duration and reports intermediate positions.
     */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        float zoom = Math.max(cameraBounds.getMinZoom(), Math.min(cameraBounds.getMaxZoom(), position.getZoom()));
        cameraPosition = new CameraPosition(position.getTarget(), zoom, position.getAzimuth(), position.getTilt());
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, cameraPosition, CameraUpdateReason.APPLICATION, true);
        }
        if (callback != null) callback.onMoveFinished(true);
    }

    /** The camera that shows the whole geometry in the window (or in one tile while unmeasured). */
    public CameraPosition cameraPosition(Geometry geometry) {
        BoundingBox box = geometry.getBoundingBox();
        double[] sw = worldPixel(box.getSouthWest(), 0);
        double[] ne = worldPixel(box.getNorthEast(), 0);
        double width = window.width() > 0 ? window.width() : 256;
        double height = window.height() > 0 ? window.height() : 256;
        double spanX = Math.max(Math.abs(ne[0] - sw[0]), 1e-9);
        double spanY = Math.max(Math.abs(sw[1] - ne[1]), 1e-9);
        float zoom = (float) (Math.log(Math.min(width / spanX, height / spanY)) / Math.log(2));
        zoom = Math.max(cameraBounds.getMinZoom(), Math.min(cameraBounds.getMaxZoom(), zoom));
        Point center = fromWorldPixel((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
        return new CameraPosition(center, zoom, cameraPosition.getAzimuth(), cameraPosition.getTilt());
    }

    public VisibleRegion getVisibleRegion() {
        double[] c = worldPixel(cameraPosition.getTarget(), cameraPosition.getZoom());
        return new VisibleRegion(fromWorldPixel(c[0] - window.width() / 2.0, c[1] - window.height() / 2.0, cameraPosition.getZoom()));
    }

    public CameraBounds getCameraBounds() {
        return cameraBounds;
    }

    public void addCameraListener(CameraListener listener) {
        cameraListeners.add(listener);
    }

    public void removeCameraListener(CameraListener listener) {
        cameraListeners.remove(listener);
    }

    /** Taps on the map outside its objects go to these listeners. */
    public void addInputListener(InputListener listener) {
        // Input listeners are only stored; nothing in this stub ever calls them, unlike MapKit,
        // which reports map taps to them.
        inputListeners.add(listener);
    }

    public void removeInputListener(InputListener listener) {
        inputListeners.remove(listener);
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /** Web Mercator: x, y in pixels of the whole world at the zoom, y growing southwards. */
    static double[] worldPixel(Point point, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, point.getLatitude()));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (point.getLongitude() + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static Point fromWorldPixel(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lon = x / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new Point(lat, lon);
    }
}
