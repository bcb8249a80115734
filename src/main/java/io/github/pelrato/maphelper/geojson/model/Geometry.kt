/*
 * Models GeoJSON geometries as a closed set of serializable types, one per geometry kind. The
 * kinds differ mainly in how deeply their coordinate lists nest. Each subclass carries a serial
 * name, and its type property returns that same name.
 */
package io.github.pelrato.maphelper.geojson.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface Geometry {

    val type: String

    @Serializable
    @SerialName(value = "Point")
    data class Point(val coordinates: List<Double>) : Geometry {
        override val type: String = "Point"
    }

    @Serializable
    @SerialName(value = "MultiPoint")
    data class MultiPoint(val coordinates: List<List<Double>>) : Geometry {
        override val type: String = "MultiPoint"
    }

    @Serializable
    @SerialName(value = "LineString")
    data class LineString(val coordinates: List<List<Double>>) : Geometry {
        override val type: String = "LineString"
    }

    @Serializable
    @SerialName(value = "MultiLineString")
    data class MultiLineString(val coordinates: List<List<List<Double>>>) : Geometry {
        override val type: String = "MultiLineString"
    }

    @Serializable
    @SerialName(value = "Polygon")
    data class Polygon(val coordinates: List<List<List<Double>>>) : Geometry {
        override val type: String = "Polygon"
    }

    @Serializable
    @SerialName(value = "MultiPolygon")
    data class MultiPolygon(val coordinates: List<List<List<List<Double>>>>) : Geometry {
        override val type: String = "MultiPolygon"
    }

    @Serializable
    @SerialName(value = "GeometryCollection")
    data class GeometryCollection(val geometries: List<Geometry>) : Geometry {
        override val type: String = "GeometryCollection"
    }
}
