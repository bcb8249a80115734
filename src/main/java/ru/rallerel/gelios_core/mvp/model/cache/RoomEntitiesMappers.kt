/*
 * Converts between domain models and Room entities in both directions. Scalar fields are copied as
 * they are. Nested values are stored as JSON text through RoomCacheSerializer: the last message,
 * sensor list, cf map, zone points, corner points and the whole notification setting. When read
 * back, null JSON falls back to an empty list, an empty map or a default Point. Group mappers
 * return a pair of the group entity and its cross-reference rows, and the WithSelection wrappers
 * copy the stored selection into isSelected.
 */
package ru.rallerel.gelios_core.mvp.model.cache

import com.google.gson.reflect.TypeToken

import ru.rallerel.gelios_core.mvp.model.cache.entity.CachedNotificationSettEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGeozoneWithSelection
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.CachedGroupOfZoneWithGeozones
import ru.rallerel.gelios_core.mvp.model.cache.entity.geofences.GeozoneGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedGroupWithUnits
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitEntity
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.CachedUnitWithSelection
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitGroupCrossRef
import ru.rallerel.gelios_core.mvp.model.cache.entity.units.UnitSelectionEntity
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.model.entity.Point
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup

/**
 * These TypeTokens are created once and keep the generic element types that Gson needs for lists
 * and maps.
 */
private val sensorsInfoTypeToken = object : TypeToken<List<SensorInfo>>() {}

private val stringsMapTypeToken = object : TypeToken<Map<String, String>>() {}

private val pointsListTypeToken = object : TypeToken<List<Point>>() {}

/**
 * The arguments are positional, so their order must match the CachedUnitEntity constructor, with
 * timeStamp between isFree and isLocationValid. A null lastMessage is written as the JSON text
 * null, which fromJson turns back into null.
 */
fun UnitModel.toCachedUnit(timeStamp: Long): CachedUnitEntity = CachedUnitEntity(
    id,
    isStub,
    name,
    phone,
    icon,
    RoomCacheSerializer.toJson(lastMessage),
    driverName,
    driverPhone,
    RoomCacheSerializer.toJson(sensorsInfo),
    custom,
    cmd,
    isFree,
    timeStamp,
    isLocationValid,
    mileage,
    odometer,
    RoomCacheSerializer.toJson(cf)
)

/**
 * id, title, icon and units are passed.
 */
fun CachedGroupWithUnits.toUnitsGroup(): UnitsGroup = UnitsGroup(
    group.id,
    group.title,
    icon = group.icon,
    units = units.map { it.toUnitModel() }
)

// isSelected is left at its default; selection is applied from the selection table
fun CachedUnitEntity.toUnitModel(): UnitModel = UnitModel(
    id,
    isStub,
    name,
    phone,
    icon,
    RoomCacheSerializer.fromJson(lastMessage, Message::class.java),
    driverName,
    driverPhone,
    RoomCacheSerializer.fromJson(sensorsInfo, sensorsInfoTypeToken) ?: emptyList(),
    custom,
    cmd,
    isFree,
    isLocationValid = isLocationValid,
    mileage = mileage,
    odometer = odometer,
    cf = RoomCacheSerializer.fromJson(cf, stringsMapTypeToken) ?: emptyMap()
)

/**
 * The selection entity is present only when the unit is selected and null otherwise.
 */
fun UnitModel.toCachedUnitWithSelection(timeStamp: Long): CachedUnitWithSelection = CachedUnitWithSelection(
    toCachedUnit(timeStamp),
    if (isSelected) UnitSelectionEntity(id) else null
)

/**
 * Maps the entity and then overwrites isSelected with the wrapper's value.
 */
fun CachedUnitWithSelection.toUnitModel(): UnitModel = entity.toUnitModel().copy(isSelected = isSelected)

fun UnitsGroup.toCachedGroupWitUnitCrossRef(timeStamp: Long): Pair<CachedGroupEntity, List<UnitGroupCrossRef>> {
    val entity = CachedGroupEntity(id, title, icon, timeStamp)
    // Each unit yields one link pairing the group id with the unit id, so group 7 with units 1 and
    // 2 gives (7, 1) and (7, 2). A group with no units yields no links.
    return entity to units.map { UnitGroupCrossRef(id, it.id) }
}

/**
 * points, maxPoint and minPoint are stored as JSON, and positional order must match the
 * CachedGeozoneEntity constructor.
 */
fun Geozone.toCachedGeozone(timeStamp: Long): CachedGeozoneEntity = CachedGeozoneEntity(
    id,
    isStub,
    title,
    RoomCacheSerializer.toJson(points),
    radius,
    RoomCacheSerializer.toJson(maxPoint),
    RoomCacheSerializer.toJson(minPoint),
    descr,
    maxSpeed,
    color,
    timeStamp,
    type,
    surfaceArea,
    perimeter,
    timeWindowFrom,
    timeWindowTo,
    icon
)

// isSelected is left at its default; selection is applied from the selection table
fun CachedGeozoneEntity.toGeozone(): Geozone = Geozone(
    id,
    isStub,
    title,
    RoomCacheSerializer.fromJson(points, pointsListTypeToken) ?: emptyList(),
    radius,
    RoomCacheSerializer.fromJson(maxPoint, Point::class.java) ?: Point(),
    RoomCacheSerializer.fromJson(minPoint, Point::class.java) ?: Point(),
    descr,
    maxSpeed,
    color,
    type = type,
    surfaceArea = surfaceArea,
    perimeter = perimeter,
    timeWindowFrom = timeWindowFrom,
    timeWindowTo = timeWindowTo,
    icon = icon
)

/**
 * Like the unit wrapper, this maps the entity and then sets isSelected from the wrapper.
 */
fun CachedGeozoneWithSelection.toGeozone(): Geozone = entity.toGeozone().copy(isSelected = isSelected)

/**
 * A null title is stored as an empty string, so it does not come back as null.
 */
fun GroupOfZone.toCachedGroupOfZone(timeStamp: Long): CachedGroupOfZoneEntity =
    CachedGroupOfZoneEntity(id, title ?: "", timeStamp)

fun GroupOfZone.toCachedGroupOfZoneEntityWiGeozoneGroupCrossRef(
    timeStamp: Long
): Pair<CachedGroupOfZoneEntity, List<GeozoneGroupCrossRef>> {
    val entity = toCachedGroupOfZone(timeStamp)
    // The elements of units are used as geozones here, so group 3 holding zones 10 and 11 gives
    // links (3, 10) and (3, 11).
    return entity to units.map { GeozoneGroupCrossRef(id, it.id) }
}

/**
 * The stored name column becomes the group's title, and its geozones are mapped one by one.
 */
fun CachedGroupOfZoneWithGeozones.toGroupOfZone(): GroupOfZone = GroupOfZone(
    group.id,
    group.name,
    geozones.map { it.toGeozone() }
)

/**
 * id and geozoneId are copied into their own columns, with geozoneId converted to Long, while the
 * whole object goes into payload. RoomCacheStore reads only the payload back.
 */
fun NotificationSett.toCachedNotificationSett(): CachedNotificationSettEntity = CachedNotificationSettEntity(
    id = id,
    geozoneId = geozoneId.toLong(),
    payload = RoomCacheSerializer.toJson(this)
)
