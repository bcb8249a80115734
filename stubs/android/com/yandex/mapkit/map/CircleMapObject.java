// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;

public interface CircleMapObject extends MapObject {

    Circle getGeometry();

    void setGeometry(Circle geometry);

    float getStrokeWidth();

    void setStrokeWidth(float width);

    int getStrokeColor();

    void setStrokeColor(int color);

    int getFillColor();

    void setFillColor(int color);
}
