/*
 * Converts API response DTOs into the app's model entities: units with their last message and
 * sensors, unit groups, geozones and zone groups, report templates, notification settings, and
 * track stop and fuel points. Each array overload maps its elements through the matching
 * single-item overload. Mapping a unit also maps its message, its sensor info and its JSON sensor
 * values. Missing strings and numbers mostly fall back to empty strings or zero. Geozone and
 * sensor mapping skip entries that fail, and report-template mapping skips entries with no name.
 */
package ru.rallerel.gelios_core

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.apache.commons.lang3.StringUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios_core.api.dto.responce.DtoGeoZone
import ru.rallerel.gelios_core.api.dto.responce.DtoGroup
import ru.rallerel.gelios_core.api.dto.responce.DtoGroupOfZone
import ru.rallerel.gelios_core.api.dto.responce.DtoLmsg
import ru.rallerel.gelios_core.api.dto.responce.DtoNotificationSett
import ru.rallerel.gelios_core.api.dto.responce.DtoReportTemplate
import ru.rallerel.gelios_core.api.dto.responce.DtoSensorInfo
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackFuel
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackStops
import ru.rallerel.gelios_core.api.dto.responce.DtoUnitInfo
import ru.rallerel.gelios_core.mvp.model.RealmLong
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.model.entity.Point
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate
import ru.rallerel.gelios_core.mvp.model.entity.Sensor
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo
import ru.rallerel.gelios_core.mvp.model.entity.TrackFuelPoint
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import kotlin.math.max
import kotlin.math.min

object DtoMapper {

    private val logger: Logger = LoggerFactory.getLogger(DtoMapper::class.java)

    @JvmStatic
    fun map(units: Array<DtoUnitInfo>): List<UnitModel> {
        return units.map { map(it) }
    }

    @JvmStatic
    fun map(dtoUnit: DtoUnitInfo): UnitModel {

        // Counter type 0 becomes mileage and type 1 the odometer, and other types are ignored. If
        // a type repeats, the last value wins, and a unit with no counters leaves both null.
        var counter0: Double? = null
        var counter1: Double? = null
        dtoUnit.counters?.forEach {
            when (it.counterType) {
                0 -> counter0 = it.value
                1 -> counter1 = it.value
            }
        }

        // The message is mapped once, then used both as lastMessage and for the location check
        // below.
        val message = map(dtoUnit.lmsg)

        return UnitModel(
            id = dtoUnit.unitId ?: 0,
            name = dtoUnit.name ?: "",
            phone = dtoUnit.phone,
            icon = dtoUnit.icon,
            lastMessage = message,
            driverName = dtoUnit.driver?.name,
            driverPhone = dtoUnit.driver?.phone,
            sensorsInfo = map(dtoUnit.sensorsInfo),
            isFree = dtoUnit.isFree != 0,
            isLocationValid = message.position.let {
                // A position is valid only when both coordinates are present and non-zero, so lat
                // 55.7 with lon 0.0 gives false.
                it?.lat.isNotNullOrZero() && it?.lon.isNotNullOrZero()
            },
            mileage = counter0,
            odometer = counter1,
            cf = dtoUnit.cf ?: dtoUnit.customFields ?: mapOf()

        )
    }

    /**
     * The comparison is exact, so a tiny non-zero value such as 1e-9 still counts as set.
     */
    private fun Double?.isNotNullOrZero() = this != null && this != 0.0

    /**
     * A null list gives an empty list, null names, types and measure units become empty strings,
     * and a sensor is visible only when is_visible equals 1.
     */
    private fun map(sensorInfo: List<DtoSensorInfo>?): List<SensorInfo> {
        if (sensorInfo == null)
            return listOf()
        return sensorInfo.map {
            SensorInfo(
                id = it.id,
                name = it.name ?: "",
                key = it.type ?: "",
                measure = it.measureUnit ?: "",
                isVisible = it.is_visible == 1
            )
        }
    }

    @JvmStatic
    fun map(source: Array<DtoLmsg>): List<Message> {
        return source.map { map(it) }
    }

    /**
     * Null or negative speeds become 0. The Point keeps the raw, possibly null, height, while the
     * height field falls back to 0.0.
     */
    private fun map(source: DtoLmsg): Message {
        return Message(
            time = source.time,
            lastTimeInMove = source.lastTimeInMove,
            position = Point(
                source.lat,
                source.lon,
                source.height,
            ),
            speed = if (source.speed != null && source.speed > 0) source.speed else 0,
            course = source.course,
            sats = source.sats,
            address = source.address,
            params = source.realSensorValues,
            sensors = map(source.sensorValues),
            height = source.height ?: 0.0,
            allFlsVirtualSensor = source.allFlsVirtualSensor,
        )
    }

    /**
     * Each element must be a JSON object whose name, value and type can be read as strings. An
     * element that fails, for example a missing key or a non-object, is logged with the whole
     * array and skipped, so the result can be shorter than the input.
     */
    private fun map(json: JsonArray?): List<Sensor> {
        if (json == null)
            return listOf()
        return json.asSequence().mapNotNull {
            runCatching {
                val sensor = it as JsonObject
                return@runCatching Sensor(
                    name = sensor["name"].asString,
                    value = sensor["value"].asString,
                    key = sensor["type"].asString,
                    textValue = sensor["textValue"].asString.let { textValue ->
                        if (textValue.isNullOrEmpty()) {
                            // An empty textValue falls back to the raw value string.
                            return@let sensor["value"].asString
                        }
                        textValue
                    }
                )
            }.onFailure {
                logger.error("sensor error:$json")
                logger.error(it.message, it)
            }.getOrNull()
        }.toList()
    }

    @JvmStatic
    fun map(source: Array<DtoGroup>): List<UnitsGroup> {
        return source.map { map(it) }
    }

    @JvmStatic
    fun map(source: DtoGroup): UnitsGroup {
        return UnitsGroup(
            id = source.id,
            title = source.name ?: "",
            icon = source.icon,
            units = source.units.map {
                // Each member is built only from its id and a positional true argument.
                UnitModel(
                    id = it,
                    true
                )
            }
        )
    }

    @JvmStatic
    fun map(source: Array<DtoGroupOfZone>): List<GroupOfZone> {
        return source.map { map(it) }
    }

    @JvmStatic
    fun map(source: DtoGroupOfZone): GroupOfZone {
        return GroupOfZone(
            id = source.id,
            title = source.name ?: "",
            units = source.zones.map {
                // isStub = true marks these as id-only zones, unlike map(DtoGeoZone), which sets
                // it to false.
                Geozone(
                    id = it,
                    isStub = true
                )
            }
        )
    }

    @JvmStatic
    fun map(source: Array<DtoGeoZone>): List<Geozone> {
        // A geozone whose mapping throws, for example on a malformed point, is logged by id and
        // dropped instead of failing the whole list.
        return source.mapNotNull {
            try {
                map(it)
            } catch (e: Exception) {
                logger.error("map geozone id:${it.id}")
                null
            }
        }
    }

    @JvmStatic
    fun map(source: DtoGeoZone): Geozone {
        // Points are semicolon-separated "lat,lon" pairs, and a trailing ';' leaves no extra
        // entry, so "1,2;3,4;" gives two pairs. A blank string gives no points.
        val pointStrings = if (source.points.isBlank()) {
            arrayOf<String>()
        } else source.points.split(Regex(";")).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // Polygon points and their bounding box
        val points = ArrayList<Point>()
        // The bounds start at opposite extremes so that the first point sets them. With no points,
        // maxPoint stays at -Double.MAX_VALUE and minPoint at Double.MAX_VALUE.
        var maxLat = -Double.MAX_VALUE
        var minLat = Double.MAX_VALUE
        var maxLon = -Double.MAX_VALUE
        var minLon = Double.MAX_VALUE
        for (pointString in pointStrings) {
            val latlon = pointString.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Only the first two fields are read. Fewer than two fields, or a non-numeric one,
            // throws here, and the array overload catches it.
            val point = Point(latlon[0].toDouble(), latlon[1].toDouble(), null)
            points.add(point)
            maxLat = max(point.lat ?: 0.0, maxLat)
            minLat = min(point.lat ?: 0.0, minLat)
            maxLon = max(point.lon ?: 0.0, maxLon)
            minLon = min(point.lon ?: 0.0, minLon)
        }

        // The color drops its first character and parses the rest as hex, so "#FF0000" gives
        // 16711680. A null color gives 0. Radius and surface area fall back to 0 on null or
        // unparseable text.
        return Geozone(
            id = source.id,
            isStub = false,
            title = source.name ?: "",
            points = points,
            radius = source.radius?.toFloatOrNull() ?: 0.0f,
            maxPoint = Point(maxLat, maxLon, null),
            minPoint = Point(minLat, minLon, null),
            descr = source.descr,
            maxSpeed = source.maxSpeed,
            color = source.color?.substring(1)
                ?.toInt(16) ?: 0,
            isSelected = false,
            type = source.type ?: "",
            surfaceArea = source.surfaceArea?.toDoubleOrNull() ?: 0.0,
            perimeter = source.perimeter ?: 0.0,
            timeWindowFrom = source.timeWindowFrom ?: 0L,
            timeWindowTo = source.timeWindowTo ?: 0L,
        )
    }

    @JvmStatic
    fun map(source: Array<DtoReportTemplate>): List<ReportTemplate> {
        return source.mapNotNull {
            // Templates whose name is null or empty are skipped, and the id is stored through
            // toString.
            if (!StringUtils.isEmpty(it.name)) {
                ReportTemplate(
                    id = it.id.toString(),
                    name = it.name,
                    type = it.type
                )
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun map(source: Array<DtoNotificationSett>): List<NotificationSett> {
        return source.map { map(it) }
    }

    @JvmStatic
    fun map(source: DtoNotificationSett): NotificationSett {
        // Only the first geozone id is kept, and a null or empty list gives -1.
        return NotificationSett(
            source.id,
            if (!source.idGeozones.isNullOrEmpty()) source.idGeozones[0] else -1L,
            source.name,
            source.typeOfEvent,
            source.action,
        ).also { sett ->
            val idUnits = ArrayList<RealmLong>()
            val forGroup = ArrayList<RealmLong>()
            sett.textMessage = source.text_message

            // When unit ids and group ids are both present, the group branch runs second, so the
            // groups replace idUnits and isForGroup ends up true. When neither is present, both
            // fields are left untouched.
            if (source.idUnits != null) {
                sett.isForGroup = false
                for (unit in source.idUnits) {
                    idUnits.add(RealmLong(unit!!))
                }
                sett.idUnits = idUnits
            }

            if (source.idUnitGroups != null) {
                sett.isForGroup = true
                for (group in source.idUnitGroups) {
                    forGroup.add(RealmLong(group!!))
                }
                sett.idUnits = forGroup
            }
        }
    }

    @JvmStatic
    fun map(source: Array<DtoTrackStops>): List<TrackParkingPoint> {
        return source.map { map(it) }
    }

    @JvmStatic
    fun map(source: DtoTrackStops): TrackParkingPoint {
        // pointString needs at least "lat,lon". Missing or non-numeric parts throw, and the array
        // overload does not catch this, so one bad stop fails the whole list.
        val latlon = source.pointString.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
        return TrackParkingPoint(
            latlon[0].toDouble(),
            latlon[1].toDouble(),
            source.timeStart,
            source.timeEnd
        )
    }

    @JvmStatic
    fun map(source: Array<DtoTrackFuel>): List<TrackFuelPoint> {
        return source.map { map(it) }
    }

    @JvmStatic
    fun map(source: DtoTrackFuel): TrackFuelPoint {
        // This parses the same way as the stop points, and a malformed pointString fails the whole
        // array.
        val latlon = source.pointString.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
        return TrackFuelPoint(
            latlon[0].toDouble(),
            latlon[1].toDouble(),
            source.timeStart,
            source.timeEnd,
            source.volume,
        )
    }

}
