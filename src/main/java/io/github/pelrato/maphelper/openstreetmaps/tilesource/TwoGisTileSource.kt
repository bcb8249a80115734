/*
 * Supplies 2GIS tiles to osmdroid for zoom levels 0 to 18, filling a server template with the
 * tile's column, row and zoom exactly as osmdroid numbers them.
 */
package io.github.pelrato.maphelper.openstreetmaps.tilesource

import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

/**
 * Источник тайлов для 2gis.ru
 */
internal class TwoGisTileSource : XYTileSource(
    /* name of tile source */
    "TwoGis",
    /* zoom minimum */
    0,
    /* zoom maximum */
    18,
    /* tile size in pixel */
    256,
    /* image filename extension */
    null,
    /* the servers */
    BASE_URLS
) {

    /**
     * No flipping or padding is applied: x 3, y 5 and zoom 4 give x=3&y=5&z=4.
     */
    override fun getTileURLString(pMapTileIndex: Long): String {
        return baseUrl
            .replace("{x}", MapTileIndex.getX(pMapTileIndex).toString())
            .replace("{y}", MapTileIndex.getY(pMapTileIndex).toString())
            .replace("{z}", MapTileIndex.getZoom(pMapTileIndex).toString())
    }

    private companion object {

        /**
         * baseUrl comes from this list through the base class, so every entry must keep the same
         * {x}, {y} and {z} placeholders.
         */
        val BASE_URLS = arrayOf(
            "https://tile0.maps.2gis.com/tiles?x={x}&y={y}&z={z}&v=1",
            "https://tile1.maps.2gis.com/tiles?x={x}&y={y}&z={z}&v=1",
            "https://tile2.maps.2gis.com/tiles?x={x}&y={y}&z={z}&v=1",
            "https://tile3.maps.2gis.com/tiles?x={x}&y={y}&z={z}&v=1",
            "https://tile4.maps.2gis.com/tiles?x={x}&y={y}&z={z}&v=1"
        )
    }
}
