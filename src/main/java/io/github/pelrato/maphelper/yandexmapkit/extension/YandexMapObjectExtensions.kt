/*
 * Placemark extensions that set an icon from an ImageProvider or a Bitmap and then its anchor. The
 * anchor is applied by passing a new IconStyle whose anchor is the MHAnchor's x and y.
 */
package io.github.pelrato.maphelper.yandexmapkit.extension

import android.graphics.Bitmap
import android.graphics.PointF

import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider

import io.github.pelrato.maphelper.map.entity.MHAnchor

fun PlacemarkMapObject.setImageProvider(imageProvider: ImageProvider?, anchor: MHAnchor) {
    // A null provider returns early and leaves both the icon and the anchor untouched.
    if (imageProvider == null) return

    setIcon(imageProvider)
    setIconAnchor(anchor)
}

fun PlacemarkMapObject.setIconBitmap(icon: Bitmap, anchor: MHAnchor = MHAnchor.DEFAULT) {
    setIcon(ImageProvider.fromBitmap(icon))
    setIconAnchor(anchor)
}

fun PlacemarkMapObject.setIconAnchor(anchor: MHAnchor) {
    this.setIconStyle(IconStyle().apply {
        this.anchor = PointF(anchor.x, anchor.y)
    })
}
