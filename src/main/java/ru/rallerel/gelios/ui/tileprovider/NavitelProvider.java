/*
 * Builds tile URLs for an osmdroid tile source covering zoom 3 to 18. It fills the x, y and z
 * placeholders with zero-padded numbers and a flipped row index.
 */
package ru.rallerel.gelios.ui.tileprovider;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class NavitelProvider extends XYTileSource {

  public NavitelProvider() {
    super("NavitelProvider", 3, 18, 256, null, new String[]{
        "http://maps.navitel.su/2.0/navitms.fcgi?t={x},{y},{z}"
    });
  }

  @Override
  public String getTileURLString(long pMapTileIndex) {
    // Navitel counts tile rows from the bottom
    int Y = (int) Math.pow(2, MapTileIndex.getZoom(pMapTileIndex)) - MapTileIndex.getY(pMapTileIndex) - 1;
    // Zoom is padded to two digits and x and y to eight, so zoom 5 becomes 05 and x 17 becomes
    // 00000017.
    String s = getBaseUrl()
        .replace("{z}", String.format("%02d", MapTileIndex.getZoom(pMapTileIndex)))
        .replace("{x}", String.format("%08d", MapTileIndex.getX(pMapTileIndex)))
        .replace("{y}", String.format("%08d", Y));
    return s;
  }
}
