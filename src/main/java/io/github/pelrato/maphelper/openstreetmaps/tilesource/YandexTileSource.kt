/*
 * Serves Yandex map tiles to osmdroid for zoom 0 to 20. The API key is fixed into the URL template
 * at construction, and the locale is filled in per request. A different key needs a new instance.
 */
package io.github.pelrato.maphelper.openstreetmaps.tilesource

import java.util.Locale

import org.osmdroid.tileprovider.tilesource.TileSourcePolicy
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

internal class YandexTileSource(
    yandexApiKey: String
) : XYTileSource(
    "Yandex", // Название тайл-сорс
    0, 20, // Мин и макс приближение
    256, // Размер тайла в пикселях
    null, // Формат изображения, null - не настроено
    getBaseUrls(yandexApiKey),
    "Yandex copyright",
    TileSourcePolicy(2, 15)
) {

    private companion object {

        /**
         * Lives in the companion because supertype constructor arguments cannot call instance
         * members.
         */
        fun getBaseUrls(yandexApiKey: String): Array<String> {
            return arrayOf(
                "https://tiles.api-maps.yandex.ru/v1/tiles/" +
                        "?x={x}" +
                        "&y={y}" +
                        "&z={z}" +
                        "&lang={lang}" +
                        "&l=map" +
                        "&projection=web_mercator" +
                        "&apikey=$yandexApiKey"
            )
        }
    }

    override fun getTileURLString(pMapTileIndex: Long): String {
        // Coordinates go in unchanged. {lang} joins language and country, so ru and RU give ru_RU,
        // and an empty country leaves ru_.
        return baseUrl
            .replace("{x}", MapTileIndex.getX(pMapTileIndex).toString())
            .replace("{y}", MapTileIndex.getY(pMapTileIndex).toString())
            .replace("{z}", MapTileIndex.getZoom(pMapTileIndex).toString())
            .replace("{tm}", (System.currentTimeMillis() / 1000).toString())
            .replace("{lang}", String.format("%s_%s", Locale.getDefault().language, Locale.getDefault().country))
    }

}
