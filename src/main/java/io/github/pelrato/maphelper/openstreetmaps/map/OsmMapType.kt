package io.github.pelrato.maphelper.openstreetmaps.map

/**
 * Sealed, so a `when` over map types must handle every variant, including each Google layer.
 */
sealed interface OsmMapType {

    /**
     * Стандартная карта OpenStreetMap.
     */
    data object Mapnik : OsmMapType

    /**
     * Стандартная карта CloudMade.
     */
    data object CloudmadeStandart : OsmMapType

    /**
     * Стандартная карта Wikimedia.
     */
    data object Wikimedia : OsmMapType

    /** Карта USGS. */
    data object UsgsTopo : OsmMapType

    /** Карта 2GIS. */
    data object TwoGis : OsmMapType

    /** Карта Wikimapia. */
    data object Wikimapia : OsmMapType

    /** Режим карты Navitel. */
    data object Navitel : OsmMapType

    /**
     * Режим карты Yandex. Включает в себя yandexApiKey.
     * @property yandexApiKey ключ yandex API.
     */
    data class Yandex(val yandexApiKey: String) : OsmMapType

    /**
     * Вариант карты Google.
     * @param lyrs строковое значение.
     */
    enum class Google(val lyrs: String) : OsmMapType {

        /** Стандартная карта Google. */
        STANDARD("m"),

        /** Карта Google со спутниковыми снимками. */
        SATELLITE("s"),

        /** Карта Google со спутниковыми снимками и дорогами. */
        HYBRID("y"),

        /**
         * Стандартная карта Google с пробками.
         */
        TRAFFIC("traffic")
    }

    /**
     * Режим карты Visicom.
     */
    data object Visicom : OsmMapType
}
