/*
 * Builds Navitel tile URLs from osmdroid tile indexes, flipping the row to count from the bottom
 * and zero-padding each number.
 */
package io.github.pelrato.maphelper.openstreetmaps.tilesource

import java.util.Locale

import kotlin.math.pow

import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

internal class NavitelTileSource : XYTileSource(
    "Navitel", // Название тайл-сорс
    3, 18, // Мин и макс приближение
    256, // Размер тайла в пикселях
    null, // Формат изображения, null = не настроено
    BASE_URLS
) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        // Rows are mirrored: at zoom 3 there are 8 rows, so osmdroid row 2 becomes 8 - 2 - 1 = 5.
        val y = 2.0.pow(MapTileIndex.getZoom(pMapTileIndex).toDouble()).toInt() -
                MapTileIndex.getY(pMapTileIndex) - 1

        // Locale.US keeps the digits ASCII, so x 5 becomes 00000005 and zoom 3 becomes 03, while
        // {hl} takes the device language.
        return baseUrl
            .replace("{x}", String.format(Locale.US, "%08d", MapTileIndex.getX(pMapTileIndex)))
            .replace("{y}", String.format(Locale.US, "%08d", y))
            .replace("{z}", String.format(Locale.US, "%02d", MapTileIndex.getZoom(pMapTileIndex)))
            .replace("{hl}", Locale.getDefault().language)
    }

    private companion object {

        val BASE_URLS = arrayOf("https://dmapa.navitel.ru/navitms.fcgi?t={x},{y},{z}&hl={hl}&version=12&r=")
    }
}
