package io.github.pelrato.maphelper.openstreetmaps.tilesource

import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

/**
 * Wikimapia tiles, zoom 0 to 19. The host number is picked from the tile: x % 4 + (y % 4) * 4,
 * so x 5, y 6 goes to i9.
 */
internal class WikimapiaTileSource : XYTileSource(
    "Wikimapia", // Название тайл-сорс
    0, 19, // Мин и макс приближение
    256, // Размер тайла в пикселях
    null, // Формат изображения, null = не настроено
    BASE_URLS
) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        val x = MapTileIndex.getX(pMapTileIndex)
        val y = MapTileIndex.getY(pMapTileIndex)

        return BASE_URLS[0]
            .replace("{n}", (x % 4 + (y % 4) * 4).toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
            .replace("{z}", MapTileIndex.getZoom(pMapTileIndex).toString())
    }

    private companion object {

        val BASE_URLS = arrayOf("http://i{n}.wikimapia.org/?x={x}&y={y}&zoom={z}&r=0&type=map")
    }
}
