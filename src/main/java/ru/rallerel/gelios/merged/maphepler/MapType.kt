/*
 * Selects which of the two map engines is shown.
 */
package ru.rallerel.gelios.merged.maphepler

enum class MapType {

  OSM,
  YANDEX,
}
