// Stand-in for Yandex MapKit (a map renderer, not served here): keeps what the app sets, draws nothing.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;

public interface MapObject {

    Object getUserData();

    void setUserData(Object userData);

    boolean isVisible();

    void setVisible(boolean visible);

    void setVisible(boolean visible, Animation animation, Callback callback);

    float getZIndex();

    void setZIndex(float zIndex);

    void addTapListener(MapObjectTapListener listener);

    void removeTapListener(MapObjectTapListener listener);

    void setDragListener(MapObjectDragListener listener);
}
