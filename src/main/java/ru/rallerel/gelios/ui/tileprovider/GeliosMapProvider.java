/*
 * Defines an osmdroid XY tile source serving 256-pixel PNG tiles for zoom levels 0 to 19 from one
 * server.
 */
package ru.rallerel.gelios.ui.tileprovider;

import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class GeliosMapProvider extends XYTileSource {

  public GeliosMapProvider() {
    super("GeliosMapProvider", 0, 19, 256, ".png", new String[]{
        "https://tiles.tracker.example/hot/"
    });
  }
}
