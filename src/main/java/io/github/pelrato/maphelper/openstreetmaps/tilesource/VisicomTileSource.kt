package io.github.pelrato.maphelper.openstreetmaps.tilesource

import java.util.Locale

import kotlin.math.pow

import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

/**
 * Visicom TMS tiles, zoom 0 to 19: rows count from the bottom, as in Navitel.
 */
internal class VisicomTileSource : XYTileSource(
    "Visicom", // Название тайл-сорс
    0, 19, // Мин и макс приближение
    256, // Размер тайла в пикселях
    null, // Формат изображения, null = не настроено
    BASE_URLS
) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        val zoom = MapTileIndex.getZoom(pMapTileIndex)
        // Zoom 3, y 2 gives 8 - 2 - 1 = 5.
        val y = 2.0.pow(zoom.toDouble()).toInt() - MapTileIndex.getY(pMapTileIndex) - 1
        // Only "uk" and "ru" maps are served; any other language gets "ru".
        val language = Locale.getDefault().language.takeIf { it == "uk" } ?: "ru"

        return baseUrl
            .replace("{lang}", language)
            .replace("{z}", zoom.toString())
            .replace("{x}", MapTileIndex.getX(pMapTileIndex).toString())
            .replace("{y}", y.toString())
    }

    private companion object {

        val BASE_URLS = arrayOf(
            "https://tms1.visicom.ua/2.0.0/planet3/base_{lang}/{z}/{x}/{y}.png",
            "https://tms2.visicom.ua/2.0.0/planet3/base_{lang}/{z}/{x}/{y}.png",
            "https://tms3.visicom.ua/2.0.0/planet3/base_{lang}/{z}/{x}/{y}.png",
            "https://tms4.visicom.ua/2.0.0/planet3/base_{lang}/{z}/{x}/{y}.png"
        )
    }
}
