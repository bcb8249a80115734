package ru.rallerel.gelios.merged.maphepler.adapter.simplemarker.model

import io.github.pelrato.maphelper.map.entity.MHAnchor
import io.github.pelrato.maphelper.map.entity.MHGeoPoint

/**
 * [markerResId] - Drawable ресурс маркера для карты
 * [location] - Координаты маркера
 * [anchor] - Точка привязки (нулевая точка) маркера
 *
 * Пример: Для нацеленного в землю пина (маркера), необходимо использовать
 *  anchor = MHAnchor(x = 0.5f, y = 1.0f)
 *
 */

data class SimpleMarkerData(
    val markerResId: Int,
    val location: MHGeoPoint,
    val anchor: MHAnchor
)
