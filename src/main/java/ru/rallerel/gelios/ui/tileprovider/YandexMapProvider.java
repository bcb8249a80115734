/*
 * Builds tile URLs for several Yandex map layers on top of osmdroid's XYTileSource. Each static
 * array holds one URL template per mirror server for a layer. A caller passes a name and one of
 * these arrays to the constructor. getTileURLString then fills the placeholders of the template
 * the superclass returns from that array.
 */
package ru.rallerel.gelios.ui.tileprovider;

import java.util.Locale;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class YandexMapProvider extends XYTileSource {


  public static String[] STANDARD = new String[]{
      "http://vec04.maps.yandex.net/tiles?l=map&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}",
      "http://vec03.maps.yandex.net/tiles?l=map&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}",
      "http://vec02.maps.yandex.net/tiles?l=map&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}",
      "http://vec01.maps.yandex.net/tiles?l=map&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}"
  };

  public static String[] SATELLITE = new String[]{
      "http://sat04.maps.yandex.net/tiles?l=sat&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}",
      "http://sat03.maps.yandex.net/tiles?l=sat&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}",
      "http://sat02.maps.yandex.net/tiles?l=sat&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}",
      "http://sat01.maps.yandex.net/tiles?l=sat&v=2.28.0&x={x}&y={y}&z={z}&lang={lang}"
  };

  /**
   * This is the only layer with a {tm} placeholder, which getTileURLString fills with the current
   * time.
   */
  public static String[] TRAFFIC = new String[]{
      "https://jgo.maps.yandex.net/1.1/tiles?l=trf&x={x}&y={y}&z={z}&scale=1&tm={tm}&lang={lang}"
  };

  public static String[] HYBRID = new String[]{
      "https://vec04.maps.yandex.net/tiles?l=skl&v=4.37.1&x={x}&y={y}&z={z}&scale=1&lang={lang}",
      "https://vec03.maps.yandex.net/tiles?l=skl&v=4.37.1&x={x}&y={y}&z={z}&scale=1&lang={lang}",
      "https://vec02.maps.yandex.net/tiles?l=skl&v=4.37.1&x={x}&y={y}&z={z}&scale=1&lang={lang}",
      "https://vec01.maps.yandex.net/tiles?l=skl&v=4.37.1&x={x}&y={y}&z={z}&scale=1&lang={lang}",
  };

  public static String[] PEOPLE = new String[]{
      "https://04.pvec.maps.yandex.net/?l=pmap&v=1429650000&x={x}&y={y}&z={z}&scale=1&lang={lang}",
      "https://03.pvec.maps.yandex.net/?l=pmap&v=1429650000&x={x}&y={y}&z={z}&scale=1&lang={lang}",
      "https://02.pvec.maps.yandex.net/?l=pmap&v=1429650000&x={x}&y={y}&z={z}&scale=1&lang={lang}",
      "https://01.pvec.maps.yandex.net/?l=pmap&v=1429650000&x={x}&y={y}&z={z}&scale=1&lang={lang}",
  };


  /**
   * The first argument becomes the tile source name, not a URL; the templates come from
   * serverAddresses, usually one of the static arrays. Tiles are 256 pixels for zoom 0 to 23.
   */
  public YandexMapProvider(String baseUrl, String[] serverAddresses) {
    super(baseUrl, 0, 23, 256, "png", serverAddresses);
  }

  @Override
  public String getTileURLString(long pMapTileIndex) {
    // Unlike Navitel, y is used as given, counted from the top, and no number is padded. {tm} gets
    // the current Unix time in seconds; templates without it are unchanged by that replace. {lang}
    // becomes the default locale's language and country joined by an underscore, for example
    // ru_RU, or en_ when the locale has no country.
    String s = getBaseUrl()
        .replace("{x}", Integer.toString(MapTileIndex.getX(pMapTileIndex)))
        .replace("{y}", Integer.toString(MapTileIndex.getY(pMapTileIndex)))
        .replace("{z}", Integer.toString(MapTileIndex.getZoom(pMapTileIndex)))
        .replace("{tm}", Long.toString(System.currentTimeMillis() / 1000))
        .replace("{lang}", String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
    return s;
  }
}
