/*
 * Defines an osmdroid tile source that fetches 256-pixel PNG tiles for zoom levels 0 through 19
 * from a single base URL.
 */
package ru.rallerel.gelios.merged.maphepler.tilesource.osm

import org.osmdroid.tileprovider.tilesource.XYTileSource

class GeliosMapProvider : XYTileSource(
    "GeliosMapProvider",
    0, 19, 256, ".png", arrayOf("https://tiles.maptiles.example/hot/")
)
