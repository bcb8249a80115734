/*
 * Adds a placemark to a Yandex collection, whichever of the two concrete collection kinds it is.
 */
@file:JvmName("YandexUnitMarkerViewHolderKt")

package ru.rallerel.gelios.merged.maphepler.adapter.units.yandex

import com.yandex.mapkit.map.BaseMapObjectCollection
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.PlacemarkMapObject

/**
 * Any other BaseMapObjectCollection subtype throws IllegalArgumentException.
 */
internal fun BaseMapObjectCollection.addGenericPlacemark(): PlacemarkMapObject = when(this) {
    is MapObjectCollection -> this.addPlacemark()
    is ClusterizedPlacemarkCollection -> this.addPlacemark()
    else -> throw IllegalArgumentException("Yandex collection is not a cluster or map collection: $this")
}
