/*
 * Declares the operations the model layer offers. These cover units and their groups, geozones and
 * zone groups, messages, sensors, graphs and tracks, driver quality, reports, the user profile,
 * commands and notification settings. Every method except stopUpdateUnits returns an RxJava 1
 * Observable, so callers get results and errors by subscribing rather than as return values.
 * Overloads such as getMessages, addUnit and getGroupOfZone differ only in their final parameters,
 * so callers pick the variant by what they pass.
 */
package ru.rallerel.gelios_core.mvp.model

import ru.rallerel.gelios_core.UnitChronology
import ru.rallerel.gelios_core.mvp.model.entity.Command
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GraphData
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.Notification
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User

import rx.Observable

interface Model {
    fun updateGroups(): Observable<List<UnitsGroup>>

    /**
     * The element type is nullable, so a subscriber must handle a null emission, for example for a
     * group id with no match.
     */
    fun getGroup(groupId: Long): Observable<UnitsGroup?>

    fun updateUnits(): Observable<Int>

    fun updateUnit(unitId: Long): Observable<UnitModel>

    fun renameUnit(id: Long, name: String?): Observable<UnitModel>

    fun getUnit(unitId: Long): Observable<UnitModel>

    /**
     * All three arguments are nullable, so a caller may leave out the unit or either time bound.
     * What an omitted value means is decided by the implementation.
     */
    fun getUnitChronology(unitId: Long?, timeFromSec: Long?, timeToSec: Long?): Observable<List<UnitChronology>>

    fun getMessages(unitId: Long, timeFrom: Long, timeTo: Long): Observable<List<Message>>

    /**
     * This overload takes an extra nullable fields string. The shorter getMessages above has no
     * such argument.
     */
    fun getMessages(unitId: Long, timeFrom: Long, timeTo: Long, fields: String?): Observable<List<Message>>

    /**
     * Takes the same unit and time range as getMessages but exposes no fields argument.
     */
    fun getMessagesPaged(
        unitId: Long,
        timeFrom: Long,
        timeTo: Long,
    ): Observable<List<Message>>

    fun getSensorsInfo(unitId: Long): Observable<List<SensorInfo>>

    fun getGraphData(
        unitId: Long,
        timeFrom: Long,
        timeTo: Long,
        sensors: List<String>,
        fields: List<String>,
    ): Observable<GraphData>

    fun execDriverQuality(unitId: Long, timeFrom: Long, timeTo: Long, maxSpeed: Int): Observable<DriverQualityResult>

    /**
     * The two addUnit overloads share the first three arguments and differ only in the last one: a
     * nullable phone string here, an isFree flag below. Both emit a String.
     */
    fun addUnit(hwId: String?, name: String?, hwType: String?, phone: String?): Observable<String>

    fun addUnit(hwId: String?, name: String?, hwType: String?, isFree: Boolean): Observable<String>

    fun deleteUnit(id: Long): Observable<Boolean>

    fun getGroupOfZone(filter: String?): Observable<List<GroupOfZone>>

    /**
     * This overload selects zone groups by an array of ids, while the one above takes a nullable
     * text filter.
     */
    fun getGroupOfZone(unitIds: Array<Long>): Observable<List<GroupOfZone>>

    fun getGeozone(zonesIds: Array<Long>, filter: String?): Observable<List<Geozone>>

    fun updateGeozones(): Observable<Int>

    fun updateGroupOfZone(): Observable<Int>

    fun updateGroupsAndUnits(): Observable<Int>

    fun deleteZone(id: Long): Observable<Boolean>

    /**
     * Adding emits a String while editing emits a Boolean, although both take the zone together
     * with a list of group ids.
     */
    fun addGeozone(zone: Geozone, groupId: List<Long>): Observable<String>

    fun editGeozone(zone: Geozone, groupId: List<Long>): Observable<Boolean>

    fun getReportTemplates(): Observable<List<ReportTemplate>>

    fun loadProfile(): Observable<User>

    fun getTrackInfo(unitId: Long, timeFrom: Long, timeTo: Long): Observable<TrackSummary>

    fun sendCommand(unitId: Long, unitName: String?, command: CommandTemplate): Observable<Command>

    fun getCommandTemplates(unitId: Long): Observable<List<CommandTemplate>>

    /**
     * A nullable emission lets a zone with no settings produce null instead of an error.
     */
    fun getNotificationSetts(zoneId: Long): Observable<NotificationSett?>

    fun getNotifications(timeFrom: Long, timeTo: Long): Observable<List<Notification>>

    fun saveNotificationSetts(notification: NotificationSett): Observable<NotificationSett?>

    fun deleteNotificationSetts(notification: NotificationSett): Observable<Boolean>

    fun editNotificationSetts(notification: NotificationSett): Observable<NotificationSett?>

    fun getCommandHistory(unitId: Long, from: Long, to: Long): Observable<List<Command>>

    /**
     * The only member that returns nothing and is not an Observable, so it acts at once when
     * called.
     */
    fun stopUpdateUnits()
}
