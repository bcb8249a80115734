// Stand-in for osmbonuspack clustering (not served here): markers close together on screen are drawn as one cluster marker.
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Up to the max clustering zoom level, each remaining marker takes into its cluster every other
 * marker lying within mRadiusInPixels of it on screen; clusters of two or more show the cluster
 * icon with the count written on it.
 */
public class RadiusMarkerClusterer extends MarkerClusterer {

    protected int mMaxClusteringZoomLevel = 17;
    /**
     * The radius stays at 100 pixels in this stub, which has no way to change it, unlike
     * osmbonuspack's RadiusMarkerClusterer, whose setRadius sets it.
     */
    protected int mRadiusInPixels = 100;
    protected Paint mTextPaint;
    private final Context mContext;

    public RadiusMarkerClusterer(Context context) {
        super();
        mContext = context;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(15 * context.getResources().getDisplayMetrics().density);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFFFFFFFF);
    }

    public int getMaxClusteringZoomLevel() {
        return mMaxClusteringZoomLevel;
    }

    public void setMaxClusteringZoomLevel(int zoomLevel) {
        mMaxClusteringZoomLevel = zoomLevel;
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    @Override
    public ArrayList<StaticCluster> clusterer(MapView mapView) {
        ArrayList<StaticCluster> clusters = new ArrayList<>();
        ArrayList<Marker> left = new ArrayList<>(mItems);
        boolean clustering = mapView.getZoomLevelDouble() <= mMaxClusteringZoomLevel;
        Projection projection = mapView.getProjection();
        while (!left.isEmpty()) {
            Marker first = left.remove(0);
            StaticCluster cluster = new StaticCluster(first.getPosition());
            cluster.add(first);
            if (clustering) {
                Point center = projection.toPixels(first.getPosition(), null);
                for (Iterator<Marker> it = left.iterator(); it.hasNext(); ) {
                    Marker next = it.next();
                    Point p = projection.toPixels(next.getPosition(), null);
                    if (Math.hypot(p.x - center.x, p.y - center.y) <= mRadiusInPixels) {
                        cluster.add(next);
                        it.remove();
                    }
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
        Marker marker = new Marker(mapView);
        marker.setPosition(cluster.getPosition());
        marker.setInfoWindow(null);
        marker.setAnchor(0.5f, 0.5f);
        if (mClusterIcon != null) {
            Bitmap icon = mClusterIcon.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(icon);
            float textY = icon.getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(cluster.getSize()), icon.getWidth() / 2f, textY, mTextPaint);
            marker.setIcon(new BitmapDrawable(mContext.getResources(), icon));
        }
        return marker;
    }

    @Override
    public void renderer(ArrayList<StaticCluster> clusters, Canvas canvas, MapView mapView) {
        for (StaticCluster cluster : clusters) {
            cluster.setMarker(cluster.getSize() == 1 ? cluster.getItem(0) : buildClusterMarker(cluster, mapView));
        }
    }
}
