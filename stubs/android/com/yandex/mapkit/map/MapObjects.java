// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

import android.graphics.PointF;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The map objects the collections hand out. */
final class MapObjects {

    private MapObjects() {
    }

    static class Base implements MapObject {
        final Base parent;
        private Object userData;
        private boolean visible = true;
        private float zIndex;
        /**
         * Tap listeners and the drag listener are only stored and never called, while MapKit
         * invokes them on taps and drags and holds tap listeners only weakly.
         */
        private final List<MapObjectTapListener> tapListeners = new ArrayList<>();
        private MapObjectDragListener dragListener;

        Base(Base parent) {
            this.parent = parent;
        }

        Map map() {
            return parent == null ? null : parent.map();
        }

        @Override public Object getUserData() { return userData; }
        @Override public void setUserData(Object userData) { this.userData = userData; }
        @Override public boolean isVisible() { return visible; }
        @Override public void setVisible(boolean visible) { this.visible = visible; }
        /**
         * The change applies at once and the callback runs before returning, ignoring the
         * animation that MapKit plays first.
         */
        @Override public void setVisible(boolean visible, Animation animation, Callback callback) {
            this.visible = visible;
            if (callback != null) callback.onTaskFinished();
        }
        @Override public float getZIndex() { return zIndex; }
        @Override public void setZIndex(float zIndex) { this.zIndex = zIndex; }
        @Override public void addTapListener(MapObjectTapListener listener) { tapListeners.add(listener); }
        @Override public void removeTapListener(MapObjectTapListener listener) { tapListeners.remove(listener); }
        @Override public void setDragListener(MapObjectDragListener listener) { dragListener = listener; }
    }

    static final class Placemark extends Base implements PlacemarkMapObject {
        private Point geometry = new Point(0.0, 0.0);
        private float direction;
        private ImageProvider icon;
        private ViewProvider view;
        private IconStyle iconStyle = new IconStyle();
        private List<PointF> scaleFunction;
        private String text = "";
        private TextStyle textStyle = new TextStyle();
        private final Icon iconHandle = new Icon() { };
        private final CompositeIcon compositeIconHandle = new CompositeIcon() { };
        private final Model modelHandle = new Model() { };
        private final PlacemarkView viewHandle = new PlacemarkView() { };
        private final PlacemarkAnimation animationHandle = new PlacemarkAnimation() { };
        private final PlacemarkText textHandle = new PlacemarkText() {
            @Override public String getText() { return text; }
            @Override public TextStyle getStyle() { return textStyle; }
        };

        Placemark(Base parent, Point geometry) {
            super(parent);
            this.geometry = geometry;
        }

        @Override public Point getGeometry() { return geometry; }
        @Override public void setGeometry(Point geometry) { this.geometry = geometry; }
        @Override public float getDirection() { return direction; }
        @Override public void setDirection(float direction) { this.direction = direction; }
        @Override public void setIcon(ImageProvider icon) { this.icon = icon; this.view = null; }
        /**
         * The icon is set synchronously and the callback runs before returning, whereas MapKit
         * calls it once the image has been loaded.
         */
        @Override public void setIcon(ImageProvider icon, Callback callback) { setIcon(icon); callback.onTaskFinished(); }
        @Override public void setIcon(ImageProvider icon, IconStyle style) { setIcon(icon); iconStyle = style; }
        @Override public void setIcon(ImageProvider icon, IconStyle style, Callback callback) { setIcon(icon, style); callback.onTaskFinished(); }
        @Override public void setIconStyle(IconStyle style) { iconStyle = style; }
        @Override public void setScaleFunction(List<PointF> points) { scaleFunction = points; }
        @Override public PlacemarkText getText() { return textHandle; }
        @Override public void setText(String text) { this.text = text; }
        @Override public void setText(String text, TextStyle style) { this.text = text; textStyle = style; }
        @Override public void setTextStyle(TextStyle style) { textStyle = style; }
        @Override public void setView(ViewProvider view) { this.view = view; this.icon = null; }
        @Override public void setView(ViewProvider view, Callback callback) { setView(view); callback.onTaskFinished(); }
        @Override public void setView(ViewProvider view, IconStyle style) { setView(view); iconStyle = style; }
        @Override public void setView(ViewProvider view, IconStyle style, Callback callback) { setView(view, style); callback.onTaskFinished(); }
        @Override public PlacemarkAnimation useAnimation() { return animationHandle; }
        @Override public CompositeIcon useCompositeIcon() { return compositeIconHandle; }
        @Override public Icon useIcon() { return iconHandle; }
        @Override public Model useModel() { return modelHandle; }
        @Override public PlacemarkView useView() { return viewHandle; }
    }

    /** Geometry, stroke and fill shared by polylines, polygons and circles. */
    static class Shape<G> extends Base {
        private G geometry;
        private float strokeWidth = 1f;
        private int strokeColor;
        private int fillColor;

        Shape(Base parent, G geometry) {
            super(parent);
            this.geometry = geometry;
        }

        public G getGeometry() { return geometry; }
        public void setGeometry(G geometry) { this.geometry = geometry; }
        public float getStrokeWidth() { return strokeWidth; }
        public void setStrokeWidth(float width) { strokeWidth = width; }
        public int getStrokeColor() { return strokeColor; }
        public void setStrokeColor(int color) { strokeColor = color; }
        public int getFillColor() { return fillColor; }
        public void setFillColor(int color) { fillColor = color; }
    }

    static final class PolylineShape extends Shape<com.yandex.mapkit.geometry.Polyline> implements PolylineMapObject {
        PolylineShape(Base parent) { super(parent, new com.yandex.mapkit.geometry.Polyline()); }
    }

    static final class PolygonShape extends Shape<Polygon> implements PolygonMapObject {
        PolygonShape(Base parent, Polygon polygon) { super(parent, polygon); }
    }

    static final class CircleShape extends Shape<Circle> implements CircleMapObject {
        CircleShape(Base parent, Circle circle) { super(parent, circle); }
    }

    static final class Collection extends Base implements MapObjectCollection {
        private final Map map;
        final List<MapObject> children = new ArrayList<>();

        /** The root collection of a map. */
        Collection(Map map) {
            super(null);
            this.map = map;
        }

        private Collection(Base parent) {
            super(parent);
            this.map = null;
        }

        @Override Map map() { return map != null ? map : super.map(); }

        private <T extends MapObject> T add(T child) {
            children.add(child);
            return child;
        }

        @Override public MapObjectCollection addCollection() { return add(new Collection(this)); }
        @Override public PlacemarkMapObject addPlacemark() { return add(new Placemark(this, new Point(0.0, 0.0))); }
        @Override public PolylineMapObject addPolyline() { return add(new PolylineShape(this)); }
        @Override public PolygonMapObject addPolygon(Polygon polygon) { return add(new PolygonShape(this, polygon)); }
        @Override public CircleMapObject addCircle(Circle circle) { return add(new CircleShape(this, circle)); }
        @Override public ClusterizedPlacemarkCollection addClusterizedPlacemarkCollection(ClusterListener listener) {
            return add(new Clusterized(this, listener));
        }
        @Override public void remove(MapObject mapObject) { children.remove(mapObject); }
        @Override public void clear() { children.clear(); }
    }

    static final class Clusterized extends Base implements ClusterizedPlacemarkCollection {
        private final ClusterListener listener;
        private final List<PlacemarkMapObject> placemarks = new ArrayList<>();

        Clusterized(Base parent, ClusterListener listener) {
            super(parent);
            this.listener = listener;
        }

        @Override public PlacemarkMapObject addPlacemark() {
            Placemark placemark = new Placemark(this, new Point(0.0, 0.0));
            placemarks.add(placemark);
            return placemark;
        }
        @Override public void remove(MapObject mapObject) { placemarks.remove(mapObject); }
        @Override public void clear() { placemarks.clear(); }

        /**
         * Clusters are computed once, synchronously, at the current zoom, and the member
         * placemarks stay visible; MapKit instead hides clustered placemarks behind the cluster's
         * appearance and keeps the clusters updated as the camera changes.
         */
        @Override public void clusterPlacemarks(double clusterRadius, int minZoom) {
            Map map = map();
            if (map == null || map.getCameraPosition().getZoom() >= minZoom) return;
            float zoom = map.getCameraPosition().getZoom();
            List<PlacemarkMapObject> left = new ArrayList<>();
            for (PlacemarkMapObject placemark : placemarks) {
                if (placemark.isVisible()) left.add(placemark);
            }
            while (!left.isEmpty()) {
                PlacemarkMapObject first = left.remove(0);
                double[] center = Map.worldPixel(first.getGeometry(), zoom);
                List<PlacemarkMapObject> members = new ArrayList<>();
                members.add(first);
                for (Iterator<PlacemarkMapObject> it = left.iterator(); it.hasNext(); ) {
                    PlacemarkMapObject next = it.next();
                    double[] p = Map.worldPixel(next.getGeometry(), zoom);
                    if (Math.hypot(p[0] - center[0], p[1] - center[1]) <= clusterRadius) {
                        members.add(next);
                        it.remove();
                    }
                }
                if (members.size() > 1) {
                    listener.onClusterAdded(new Cluster(members, new Placemark(this, first.getGeometry())));
                }
            }
        }
    }
}
