// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

import android.graphics.PointF;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.List;

public interface PlacemarkMapObject extends MapObject {

    Point getGeometry();

    void setGeometry(Point geometry);

    float getDirection();

    void setDirection(float direction);

    void setIcon(ImageProvider icon);

    void setIcon(ImageProvider icon, Callback callback);

    void setIcon(ImageProvider icon, IconStyle style);

    void setIcon(ImageProvider icon, IconStyle style, Callback callback);

    void setIconStyle(IconStyle style);

    void setScaleFunction(List<PointF> points);

    PlacemarkText getText();

    void setText(String text);

    void setText(String text, TextStyle style);

    void setTextStyle(TextStyle style);

    void setView(ViewProvider view);

    void setView(ViewProvider view, Callback callback);

    void setView(ViewProvider view, IconStyle style);

    void setView(ViewProvider view, IconStyle style, Callback callback);

    PlacemarkAnimation useAnimation();

    CompositeIcon useCompositeIcon();

    Icon useIcon();

    Model useModel();

    PlacemarkView useView();
}
