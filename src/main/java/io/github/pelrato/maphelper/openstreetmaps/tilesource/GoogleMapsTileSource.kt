package io.github.pelrato.maphelper.openstreetmaps.tilesource

import io.github.pelrato.maphelper.openstreetmaps.map.OsmMapType

import java.util.Locale

import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

/**
 * Google tiles of the given layer (lyrs), zoom 0 to 20, spread over four mirror hosts.
 */
internal class GoogleMapsTileSource(
    mapType: OsmMapType.Google
) : XYTileSource(
    "Google_${mapType.lyrs}", // Название тайл-сорс
    0, 20, // Мин и макс приближение
    256, // Размер тайла в пикселях
    null, // Формат изображения, null = не настроено
    getBaseUrls(mapType.lyrs)
) {

    private companion object {

        fun getBaseUrls(lyrs: String): Array<String> = Array(4) { server ->
            "https://mt$server.google.com/vt/lyrs=$lyrs&hl={hl}&x={x}&y={y}&z={z}"
        }
    }

    override fun getTileURLString(pMapTileIndex: Long): String {
        return baseUrl
            .replace("{x}", MapTileIndex.getX(pMapTileIndex).toString())
            .replace("{y}", MapTileIndex.getY(pMapTileIndex).toString())
            .replace("{z}", MapTileIndex.getZoom(pMapTileIndex).toString())
            .replace("{hl}", Locale.getDefault().language)
    }
}
