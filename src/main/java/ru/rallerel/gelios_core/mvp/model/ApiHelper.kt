/*
 * Wraps each backend request in an RxJava 1 Observable chain that issues the call on the io
 * scheduler, moves the result to the computation scheduler, rejects bodies that carry a server
 * error, and maps the JSON to model entities. Most calls send the login, password and language
 * held by the LoginManager. checkAuth sends the login and password it is given, and createUser
 * sends a token. Three private transformers do the error checking: one for object bodies, one for
 * array bodies and one for report downloads. The first two also call logOut on the LoginManager
 * when the error code is one of the two authorization-failure codes.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.nio.charset.Charset

import okhttp3.ResponseBody

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.Response

import ru.rallerel.gelios_core.DtoMapper
import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.UnitChronology
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.ConnectionErrorTransformer
import ru.rallerel.gelios_core.api.dto.request.QueryAddUnitParams
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneOnlyGroupsParams
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneParams
import ru.rallerel.gelios_core.api.dto.request.QueryCreateUserParams
import ru.rallerel.gelios_core.api.dto.request.QueryDeleteUnitParams
import ru.rallerel.gelios_core.api.dto.request.QueryDriverQualityParams
import ru.rallerel.gelios_core.api.dto.request.QueryEditZoneParams
import ru.rallerel.gelios_core.api.dto.request.QueryExecGroupReportParams
import ru.rallerel.gelios_core.api.dto.request.QueryExportReportPapams
import ru.rallerel.gelios_core.api.dto.request.QueryGetGeozonesPagingParams
import ru.rallerel.gelios_core.api.dto.request.QueryGraphDataParams
import ru.rallerel.gelios_core.api.dto.request.QueryGroupsParams
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationCreateParams
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationDeleteParams
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationSettingsListParams
import ru.rallerel.gelios_core.api.dto.request.QueryNotificationsParams
import ru.rallerel.gelios_core.api.dto.request.QueryRenameUnitParams
import ru.rallerel.gelios_core.api.dto.request.QuerySendCommandParams
import ru.rallerel.gelios_core.api.dto.request.QueryUnitChronologyParams
import ru.rallerel.gelios_core.api.dto.request.QueryUnitIdParams
import ru.rallerel.gelios_core.api.dto.request.QueryUnitMsgsParams
import ru.rallerel.gelios_core.api.dto.request.QueryUnitsPagingParams
import ru.rallerel.gelios_core.api.dto.request.QueryUpdateUserParams
import ru.rallerel.gelios_core.api.dto.request.QueryUserBalanceParams
import ru.rallerel.gelios_core.api.dto.request.QueryZoneGroupsParams
import ru.rallerel.gelios_core.api.dto.responce.DtoGroup
import ru.rallerel.gelios_core.api.dto.responce.DtoNotificationSett
import ru.rallerel.gelios_core.api.dto.responce.DtoReportTemplate
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackFuel
import ru.rallerel.gelios_core.api.dto.responce.DtoTrackStops
import ru.rallerel.gelios_core.api.dto.responce.DtoUnitInfo
import ru.rallerel.gelios_core.api.dto.responce.DtoUser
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
import ru.rallerel.gelios_core.mvp.model.entity.TrackFuelPoint
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User

import rx.Observable
import rx.schedulers.Schedulers

/**
 * The class keeps no state besides its two constructor references. Credentials are read from
 * account when a method is called, not when the returned Observable is subscribed, so an
 * Observable built before a login change still carries the old login and password.
 */
class ApiHelper constructor(private val apiModule: ApiModule, private val account: LoginManager) {
    companion object {
        /**
         * One logger is shared by the nested transformers and by every request method.
         */
        val logger: Logger = LoggerFactory.getLogger(ApiHelper::class.java);
    }

    /**
     * Checks a report download for an error envelope without losing the file. Only bodies whose
     * content subtype is json are inspected; any other body passes through untouched. This is a
     * nested class, not an inner one, so it cannot reach account, and a report request never
     * triggers logOut.
     */
    private class ErrorTransformerForReport : Observable.Transformer<Response<ResponseBody>, Response<ResponseBody>> {

        override fun call(responseObservable: Observable<Response<ResponseBody>>): Observable<Response<ResponseBody>> {
            return responseObservable
                    .map {
                        // OkHttp reports an unknown length as -1, so only an explicit zero length
                        // is turned into error 700; an unknown length goes on to read the bytes.
                        val contentLength = it.body()!!.contentLength();
                        // A null body or a null content type throws a NullPointerException here,
                        // which fails the stream instead of passing the response through.
                        if (it.body()!!.contentType()!!.subtype() == "json") {
                            if (contentLength == 0L)
                                throw GeliosException(700, "Empty response");
                            // bytes() reads the whole body into memory and consumes it, which is
                            // why a new body built from the same bytes is returned below instead
                            // of the original.
                            val bytes = it.body()!!.bytes()
                            try {
                                // The body is always decoded as UTF-8, whatever charset the
                                // content type names.
                                val response = StringBuffer(String(bytes, Charset.forName("UTF-8")))
                                // trim leading and trailing whitespace/control characters
                                var startPos = 0
                                var endPos = response.length - 1
                                var isInverted = false
                                // One loop runs in two phases. While isInverted is false it moves
                                // startPos past characters with a code at or below space, and on
                                // the first other character it switches to moving endPos backwards
                                // under the same test. For "  {}\n" (length 5), startPos stops at
                                // 2 on '{', endPos drops from 4 to 3 on '}', and the substring is
                                // "{}".
                                while (startPos <= endPos) {
                                    val viewChar = if (!isInverted) startPos else endPos
                                    val isWhiteSpace = response[viewChar] <= ' '
                                    if (!isInverted) {
                                        if (!isWhiteSpace) {
                                            isInverted = true
                                        } else {
                                            startPos++
                                        }
                                    } else {
                                        if (!isWhiteSpace)
                                            break;
                                        endPos--;
                                    }
                                }

                                // If the body is all whitespace, startPos passes endPos and the
                                // substring is empty; parsing it or casting it to an object then
                                // fails, that failure is ignored below, and the bytes are passed
                                // on as an ordinary report.
                                val responseStr = response.substring(startPos, endPos + 1)
                                // A JSON array or primitive makes asJsonObject throw. That
                                // exception falls into the generic catch, so such bodies are
                                // delivered as report content rather than as errors.
                                val json = JsonParser().parse(responseStr).asJsonObject
                                // The numeric code comes from "error" and the text from
                                // "data_error"; these two fields make up the server's error
                                // envelope throughout this class.
                                if (json.has("error")) {
                                    logger.error("error:"+json["data_error"])
                                    throw GeliosException(json.get("error").asInt, json.get("data_error").asString);
                                }
                            } catch (e: GeliosException) {
                                // GeliosException is caught first and rethrown, so only a real
                                // server error leaves this block; every other exception from
                                // decoding or parsing is swallowed.
                                throw e
                            } catch (e: Exception) {
                            }
                            // The response is rebuilt around the already-read bytes with the
                            // original content type, and it.raw() keeps the status line and
                            // headers, so callers can still stream the file.
                            Response.success(ResponseBody.create(it.body()!!.contentType(), bytes), it.raw())
                        } else {
                            it
                        }
                    }
        }
    }

    /**
     * Error check for endpoints that answer with a JSON array. It is an inner class so doOnError
     * can reach account. Connection errors are handled first by ConnectionErrorTransformer, then
     * the body is examined.
     */
    private inner class ErrorTransformerForArrays : Observable.Transformer<Response<JsonElement>, JsonElement> {
        override fun call(jsonElementObservable: Observable<Response<JsonElement>>): Observable<JsonElement> {
            return jsonElementObservable
                    .compose(ConnectionErrorTransformer())
                    .map {
                        // Any JsonObject body ends the stream: with an "error" key it becomes a
                        // GeliosException, without one a RuntimeException. Downstream maps
                        // therefore only ever receive non-object elements such as arrays.
                        if (it.body() is JsonObject) {
                            val jsonObject = it.body() as JsonObject
                            if (jsonObject.has("error")) {
                                logger.error("error:"+jsonObject["data_error"])
                                throw GeliosException(jsonObject.get("error").asInt, jsonObject.get("data_error").asString);
                            }
                            logger.error("error:response should be object")
                            throw RuntimeException("response should be object")
                        }
                        // Non-object bodies are returned as they are; a null body fails here.
                        it.body()!!
                    }
                    .doOnError{
                        // doOnError only observes the failure; the error still reaches the
                        // subscriber afterwards. Any GeliosException arriving here, including one
                        // raised upstream, logs the account out when its code equals either
                        // authorization-failure constant. Other codes and other exception types
                        // leave the session alone.
                        if(it is GeliosException) {
                            if (it.errorCode==GeliosException.AUTHORIZATION_FAILED ||it.errorCode==GeliosException.AUTHORIZATION_FAILED_2)
                                account.logOut()
                        }
                    }
        }
    }

    /**
     * Same error handling as ErrorTransformerForArrays, but the body is already typed as
     * JsonObject. An object without an "error" key is passed on unchanged instead of being
     * rejected.
     */
    private inner class ErrorTransformerForObject : Observable.Transformer<Response<JsonObject>, JsonObject> {

        override fun call(jsonElementObservable: Observable<Response<JsonObject>>): Observable<JsonObject> {
            return jsonElementObservable
                    .compose(ConnectionErrorTransformer())
                    .map {
                        // A null body fails with a NullPointerException before the error check.
                        val jsonObject = it.body()!!
                        if (jsonObject.has("error")) {
                            logger.error("error:"+jsonObject["data_error"])
                            throw GeliosException(jsonObject.get("error").asInt, jsonObject.get("data_error").asString);
                        }
                        it.body()!!
                    }
                    .doOnError{
                        if(it is GeliosException) {
                            if (it.errorCode==GeliosException.AUTHORIZATION_FAILED ||it.errorCode==GeliosException.AUTHORIZATION_FAILED_2)
                                account.logOut()
                        }
                    }
        }

    }

    /**
     * Template list for the account. A missing "reports" key makes the map throw, and the
     * subscriber receives that as onError.
     */
    fun getReportTemplates(): Observable<List<ReportTemplate>> {
        return apiModule.api
                .getReportTemplates(account.login, account.password, account.language)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // Gson fills an array of DtoReportTemplate, which DtoMapper.map turns into the
                    // entity list.
                    val resp = ApiModule.getInstance().gson.fromJson(it["reports"].asJsonArray, Array<DtoReportTemplate>::class.java);
                    DtoMapper.map(resp)
                };
    }

    /**
     * Parsed exactly like getReportTemplates, from the "reports" array, but requested from a
     * different endpoint.
     */
    fun getNewReportTemplates(): Observable<List<ReportTemplate>> {
        return apiModule.api
                .getNewReportTemplates(account.login, account.password, account.language)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    val resp = ApiModule.getInstance().gson.fromJson(it["reports"].asJsonArray, Array<DtoReportTemplate>::class.java);
                    DtoMapper.map(resp)
                };
    }

    /**
     * Convenience overload that sends no zone filter (zonesId is null).
     */
    fun getReport(unitId: Long, from: Long, to: Long, reportId: String?, format: String?): Observable<Response<ResponseBody>> {
        return getReport(unitId, from, to, reportId, null, format)
    }

    /**
     * Returns the raw Response so the caller can store the file itself. ConnectionErrorTransformer
     * is applied before ErrorTransformerForReport, so a connection failure never reaches the body
     * inspection. An authorization error here does not call logOut.
     */
    fun getReport(unitId: Long, from: Long, to: Long, reportId: String?, zonesId: Array<Long>?, format: String?): Observable<Response<ResponseBody>> {
        // account.language is sent twice, inside the parameter object and as a separate argument
        // to exportReport.
        val papams = QueryExportReportPapams(unitId, from, to, account.language, reportId, zonesId, format)
        return apiModule.reportApi.exportReport(account.login, account.password, account.language, papams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ConnectionErrorTransformer())
                .compose(ErrorTransformerForReport())
    }

    /**
     * Group overload without zones; it forwards null as zonesId.
     */
    fun getReportsGroup(groupId: Long, from: Long, to: Long, reportId: String?, format: String?): Observable<Response<ResponseBody>> {
        return getReportsGroup(groupId, from, to, reportId, null, format)
    }

    /**
     * Works like getReport but addresses a unit group by groupId and calls exportGroupReport;
     * errors are handled the same way.
     */
    fun getReportsGroup(groupId: Long, from: Long, to: Long, reportId: String?, zonesId: Array<Long>?, format: String?): Observable<Response<ResponseBody>> {
        val params = QueryExecGroupReportParams(groupId, from, to, account.language, reportId, zonesId, format)
        return apiModule.reportApi.exportGroupReport(account.login, account.password, account.language, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ConnectionErrorTransformer())
                .compose(ErrorTransformerForReport())
    }

    fun getUnitIcon(id: Long): Observable<String> {
        // Unlike most requests, this one sends only login and password, with no language argument.
        return apiModule.api.getUnitIcon(account.login, account.password, QueryUnitIdParams(id))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    ApiModule.getInstance().gson.fromJson(it["reports"].asJsonArray, String::class.java)
                }
    }

    /**
     * The checked JsonObject goes to GetUnitFunc through concatMap, which lets that function emit
     * its result as an Observable of its own.
     */
    fun getUnit(unitId: Long): Observable<UnitModel> {
        return apiModule.api
                .getUnitInfo(account.login, account.password, account.language, QueryUnitIdParams(unitId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap(GetUnitFunc())
    }

    fun getUnitsCount(): Observable<Int> {
        return apiModule.api
                .getUnitsCount(account.login, account.password, account.language)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // A missing "count" key throws inside map and fails the stream instead of
                    // emitting zero.
                    it["count"].asInt
                }
    }

    fun getAllUnitPagingFromServer(page: Long, limit: Int): Observable<List<UnitModel>> {
        // limit is widened to Long for QueryUnitsPagingParams; page is passed as given.
        return apiModule.api
                .getUnitsPaging(account.login, account.password, account.language, QueryUnitsPagingParams(page, limit.toLong()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map {
                    // The body has already passed the array transformer, so asJsonArray fails only
                    // on a primitive or null element.
                    val resp = ApiModule.getInstance().gson.fromJson(it.asJsonArray, Array<DtoUnitInfo>::class.java);
                    DtoMapper.map(resp)
                }
    }

    /**
     * groupIds may be null; it is forwarded unchanged into QueryGroupsParams.
     */
    fun getGroupsFromServer(groupIds: List<Long>?): Observable<List<UnitsGroup>> {
        return apiModule.api
                .getGroupsOfUnitById(account.login, account.password, account.language, QueryGroupsParams(groupIds))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map {
                    val resp = ApiModule.getInstance().gson.fromJson(it.asJsonArray, Array<DtoGroup>::class.java);
                    DtoMapper.map(resp)
                }
    }

    /**
     * Fetches the ids of the unit groups and appends 0L after them. For a server answer of [12,
     * 40] the stream emits [12, 40, 0].
     */
    fun getGroupIdsFromServer(): Observable<List<Long>> {
        return apiModule.api
                .getGroupsOfUnit(account.login, account.password, account.language, QueryGroupsParams(true))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map {
                    val unitArr = ApiModule.getInstance().gson.fromJson(it.asJsonArray, Array<Long>::class.java)
                    // The parsed array is copied into an ArrayList because the list view returned
                    // by asList cannot grow, and the extra id has to be appended.
                    val unitList = ArrayList(unitArr.asList())
                    unitList.add(0L)
                    unitList
                }
    }

    /**
     * This request bypasses both ConnectionErrorTransformer and the JSON error transformers, so
     * its error handling is done inline and never calls logOut.
     */
    fun getUnitChronology(unitId: Long?, timeFrom: Long?, timeTo: Long?): Observable<List<UnitChronology>> {
        val params = QueryUnitChronologyParams(unitId, timeFrom, timeTo, account.language)
        return apiModule.api
                .getUnitChronology(account.login, account.password, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map {
                    // Any JSON object body is treated as an error envelope, and its error and
                    // data_error fields become a GeliosException.
                    if (it.body()!!.isJsonObject) {
                        val obj = it.body()!!.asJsonObject
                        throw GeliosException(obj.get("error").asInt, obj.get("data_error").asString)
                    }
                    val arr = it.body()!!.asJsonArray
                    val list: MutableList<UnitChronology> = mutableListOf()
                    // The "type" field of each element picks the UnitChronology subclass. Unknown
                    // types are skipped, so ["trip", "stop", "parking"] yields two items. An
                    // element without a type fails the whole call.
                    arr.forEach {
                        val type = it.asJsonObject.get("type").asString
                        // This parse uses the module's gson, read through apiModule rather than
                        // through ApiModule.getInstance().
                        val gson = apiModule.gson
                        val actitem = when (type) {
                            "filling" -> gson.fromJson(it, UnitChronology.Filling::class.java)
                            "parking" -> gson.fromJson(it, UnitChronology.Parking::class.java)
                            "mainInfo" -> gson.fromJson(it, UnitChronology.MainInfo::class.java)
                            "trip" -> gson.fromJson(it, UnitChronology.Trip::class.java)
                            "theft" -> gson.fromJson(it, UnitChronology.Theft::class.java)
                            else -> null
                        }
                        if (actitem != null) {
                            list.add(actitem)
                        }
                    }
                    list
                }
    }

    /**
     * Overload that sends the isFree flag. It emits the new unit's id, read from "unit_id" as a
     * string.
     */
    fun addUnit(hwId: String?, name: String?, hwType: String?, isFree: Boolean): Observable<String> {
        return apiModule.api
                .addNewUnit(account.login, account.password, account.language, QueryAddUnitParams(hwId, name, hwType, isFree))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap {
                    // concatMap with Observable.just emits the same single value that a map would.
                    val id = it["unit_id"].asString
                    Observable.just(id)
                }
    }

    /**
     * Overload that sends a phone number in place of the isFree flag; it reads the result the same
     * way.
     */
    fun addUnit(hwId: String?, name: String?, hwType: String?, phone: String?): Observable<String> {
        return apiModule.api
                .addNewUnit(account.login, account.password, account.language, QueryAddUnitParams(hwId, name, hwType, phone))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap {
                    Observable.just(it["unit_id"].asString)
                }
    }

    /**
     * A missing or non-boolean "result" is reported as false instead of failing. A server error
     * still fails through ErrorTransformerForObject.
     */
    fun deleteUnit(id: Long): Observable<Boolean> {
        return apiModule.api
                .deleteUnit(account.login, account.password, account.language, QueryDeleteUnitParams(id))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap {
                    var result = false
                    try {
                        result = it["result"].asBoolean
                    } catch (e: Exception) {
                    }
                    Observable.just(result)
                }
    }

    /**
     * The response object is converted by RenameUnitFunc through concatMap.
     */
    fun renameUnit(id: Long, name: String?): Observable<Boolean> {
        return apiModule.api
                .renameUnit(account.login, account.password, account.language, QueryRenameUnitParams(id, name))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap(RenameUnitFunc())
    }

    /**
     * Sends an empty QueryZoneGroupsParams. The array body is converted by GetGroupOfZoneFunc.
     */
    fun getGroupOfZone(): Observable<List<GroupOfZone>> {
        return apiModule.api
                .getGeoZonesGroups(account.login, account.password, account.language, QueryZoneGroupsParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetGroupOfZoneFunc())
    }

    fun getGeozonesPage(page: Int, pageSize: Int): Observable<List<Geozone>> {
        // Unlike the other calls, the paging parameters are serialized to a JSON string here and
        // passed to the API as text, not as an object.
        val queryPage = ApiModule.getInstance().gson.toJson(QueryGetGeozonesPagingParams(page, pageSize))
        return apiModule.api
                .getGeoZonesPaging(account.login, account.password, account.language, queryPage)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetGeozonesPageFunc())

    }

    /**
     * Fetches every geozone in one request, with no paging, and converts the array through
     * GetGeozonesFunc.
     */
    fun getGeozones(): Observable<List<Geozone>> {
        return apiModule.api
                .getGeoZones(account.login, account.password, account.language)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetGeozonesFunc())

    }

    fun addGeozone(zone: Geozone, groupId: List<Long>): Observable<String> {
        // A zone with more than one point is sent without a radius; with one point, or none,
        // zone.radius is sent too. A four-point zone uses the first constructor, a one-point zone
        // the second.
        val queryParams = if (zone.points.size > 1)
            QueryAddZoneParams(zone.title, zone.descr, zone.pointsToString(), groupId)
        else
            QueryAddZoneParams(zone.title, zone.descr, zone.pointsToString(), groupId, zone.radius)

        return apiModule.api
                .addGeoZones(account.login, account.password, account.language, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // The new zone's id is emitted as a string; a missing "id" key fails the
                    // stream.
                    it["id"].asString
                }
    }

    fun addGeozoneOnlyGroup(zone: Geozone, groupId: Long?): Observable<String> {
        // Uses the same radius rule as addGeozone, but assigns the zone to a single group id that
        // may be null.
        val queryParams = if (zone.points.size > 1)
            QueryAddZoneOnlyGroupsParams(zone.title, zone.descr, zone.pointsToString(), groupId)
        else
            QueryAddZoneOnlyGroupsParams(zone.title, zone.descr, zone.pointsToString(), groupId, zone.radius)

        return apiModule.api
                .addGeoZonesOnlyGroup(account.login, account.password, account.language, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    it["id"].asString
                }
    }

    fun editGeozone(zone: Geozone, groupId: List<Long>?): Observable<Boolean> {
        val queryParams = if (zone.points.size > 1)
            // zone.id identifies the zone to replace, and the radius is sent only for zones with
            // fewer than two points.
            QueryEditZoneParams(zone.id, zone.title, zone.descr, zone.pointsToString(), groupId)
        else
            QueryEditZoneParams(zone.id, zone.title, zone.descr, zone.pointsToString(), groupId, zone.radius)

        return apiModule.api
                .editGeoZones(account.login, account.password, account.language, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // Here a missing or non-boolean "result" fails the stream; it is not turned
                    // into false as deleteUnit does.
                    it["result"].asBoolean
                }
    }

    fun deleteGeozones(zoneId: Long?): Observable<Boolean> {
        // QueryEditZoneParams is reused with only the zone id to build the delete request.
        return apiModule.api
                .deleteGeoZones(account.login, account.password, account.language, QueryEditZoneParams(zoneId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    it["result"].asBoolean
                }
    }

    fun getMessages(unitId: Long, timeFrom: Long, timeTo: Long, fields: String?, info: List<SensorInfo>?): Observable<List<Message>> {
        return apiModule.api
                .getUnitMsgs(account.login, account.password, account.language, QueryUnitMsgsParams(unitId, timeFrom, timeTo, fields))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetMessagesFunc())
    }

    fun getMessages(unitId: Long, timeFrom: Long, timeTo: Long): Observable<List<Message>> {
        // Overload whose query carries only the unit and the time range.
        return apiModule.api
                .getUnitMsgs(account.login, account.password, account.language, QueryUnitMsgsParams(unitId, timeFrom, timeTo))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetMessagesFunc())
    }

    /**
     * Builds a TrackSummary that tolerates partial data. Each of the six keys is read inside its
     * own try, so a malformed part is logged and left at its default while the rest still fill in.
     * A body with "distance": 12.5 and a malformed "parking" gives totalDistance 12.5 and an empty
     * parkingList.
     */
    fun getTrackInfo(unitId: Long, timeFrom: Long, timeTo: Long): Observable<TrackSummary> {
        return apiModule.api
                .getTrackInfo(account.login, account.password, account.language, QueryUnitMsgsParams(unitId, timeFrom, timeTo, null))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap {
                    var totalDistance = 0.0
                    var totalTime = 0L
                    var parkingList: List<TrackParkingPoint> = ArrayList()
                    var stopsList: List<TrackParkingPoint> = ArrayList()
                    var refillList: List<TrackFuelPoint> = ArrayList()
                    var drainList: List<TrackFuelPoint> = ArrayList()
                    try {
                        // "parking" fills parkingList and "stay" fills stopsList; both use
                        // DtoTrackStops and are mapped by DtoMapper.
                        if (it.has("parking"))
                            parkingList = DtoMapper.map(ApiModule.getInstance().gson.fromJson(it.get("parking"), Array<DtoTrackStops>::class.java))
                    } catch (e: Exception) {
                        logger.error("getTrackInfo parking: "+e.message)
                    }

                    try {
                        if (it.has("stay"))
                            stopsList = DtoMapper.map(ApiModule.getInstance().gson.fromJson(it.get("stay"), Array<DtoTrackStops>::class.java))
                    } catch (e: Exception) {
                        logger.error("getTrackInfo stay: "+e.message)
                    }

                    try {
                        // An absent key leaves its default of 0.0 distance or 0 motion time
                        // without any log entry; only a value that fails to convert is logged.
                        if (it.has("distance"))
                            totalDistance = it.get("distance").asDouble

                    } catch (e: Exception) {
                        logger.error("getTrackInfo stay: "+e.message)
                    }

                    try {
                        if (it.has("motion_time"))
                            totalTime = it.get("motion_time").asLong

                    } catch (e: Exception) {
                        logger.error("getTrackInfo stay: "+e.message)
                    }

                    try {
                        // "fuel_theft" feeds the drain list and "fuel_filling" feeds the refill
                        // list; both are parsed as DtoTrackFuel.
                        if (it.has("fuel_theft"))
                            drainList = DtoMapper.map(ApiModule.getInstance().gson.fromJson(it.get("fuel_theft"), Array<DtoTrackFuel>::class.java))
                    } catch (e: Exception) {
                        logger.error("getTrackInfo stay: "+e.message)
                    }

                    try {
                        if (it.has("fuel_filling"))
                            refillList = DtoMapper.map(ApiModule.getInstance().gson.fromJson(it.get("fuel_filling"), Array<DtoTrackFuel>::class.java))
                    } catch (e: Exception) {
                        logger.error("getTrackInfo stay: "+e.message)
                    }

                    // let fills the fresh TrackSummary and returns it, so exactly one summary is
                    // emitted per response.
                    Observable.just(TrackSummary().let {
                        it.parkingList = parkingList
                        it.stopsList = stopsList
                        it.fuelRefillList = refillList
                        it.fuelDrainList = drainList
                        it.totalDistance = totalDistance
                        it.totalTime = totalTime
                        it
                    })
                }
    }

    /**
     * sensors and fields go into the query and are also handed to GetGraphDataFunc to build
     * GraphData from the array body.
     */
    fun getGraphData(unitId: Long, timeFrom: Long, timeTo: Long, sensors: List<String>, fields: List<String>): Observable<GraphData> {
        return apiModule.api
                .getGraphData(account.login, account.password, account.language, QueryGraphDataParams(unitId, timeFrom, timeTo, sensors, fields))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetGraphDataFunc(sensors, fields))
    }

    /**
     * maxSpeed is sent with the range, and ExecDriverQualityFunc converts the object body into a
     * DriverQualityResult.
     */
    fun execDriverQuality(unitId: Long, timeFrom: Long, timeTo: Long, maxSpeed: Int): Observable<DriverQualityResult> {
        return apiModule.api
                .getDrivingQuality(account.login, account.password, account.language, QueryDriverQualityParams(unitId, timeFrom, timeTo, maxSpeed))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap(ExecDriverQualityFunc())
    }

    /**
     * The array body for the time range is converted by GetNotificationsFunc.
     */
    fun getNotifications(timeFrom: Long, timeTo: Long): Observable<List<Notification>> {
        return apiModule.api
                .getNotifications(account.login, account.password, account.language, QueryNotificationsParams(timeFrom, timeTo))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .concatMap(GetNotificationsFunc())

    }

    /**
     * If the settings fail to convert, a null is logged and emitted instead of an error, which is
     * why the list type is nullable. Server errors still fail the stream.
     */
    fun getNotificationsSetts(): Observable<List<NotificationSett>?> {
        return apiModule.api
                .getNotificationsSett(account.login, account.password, account.language, QueryNotificationSettingsListParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map{
                    try {
                        DtoMapper.map(ApiModule.getInstance().gson.fromJson(it, Array<DtoNotificationSett>::class.java))
                    }catch (e:Exception){
                        logger.error("getNotifications: "+e.message)
                        null
                    }
                }
    }

    fun addNotificationsSetts(notification: NotificationSett): Observable<Boolean> {
        val queryParams : QueryNotificationCreateParams
        // isForGroup decides which slot receives the ids taken from idUnits: the group slot when
        // true, the unit slot otherwise, with the other slot null. idUnits values 3 and 7 with
        // isForGroup true give groups [3, 7] and units null.
        if (notification.isForGroup) {
            val idGroups = ArrayList<Long>()
            notification.idUnits.mapTo(idGroups) { it.`val` }
            // typeOfEvent is wrapped in a single-element IntArray for the request.
            queryParams = QueryNotificationCreateParams.
                    createNewRequest(
                            notification.name,
                            notification.action,
                            notification.geozoneId,
                            notification.textMessage,
                            intArrayOf(notification.typeOfEvent),
                            null,
                            idGroups)
        } else {
            val idUnits = ArrayList<Long>()
            notification.idUnits.mapTo(idUnits) { it.`val` }
            queryParams = QueryNotificationCreateParams.
                    createNewRequest(
                            notification.name,
                            notification.action,
                            notification.geozoneId,
                            notification.textMessage,
                            intArrayOf(notification.typeOfEvent),
                            idUnits,
                            null)
        }

        return apiModule.api
                .createNotificationsSett(account.login, account.password, account.language, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // A missing or non-boolean "result" yields false instead of an error.
                    var resp = false
                    try {
                        resp = it.get("result").asBoolean
                    }catch (e:Exception){}
                    resp
                }

    }

    /**
     * Uses the same split of ids between groups and units as addNotificationsSetts, but builds the
     * request with createEditRequest and the setting's id.
     */
    fun editNotificationsSetts(notification: NotificationSett): Observable<Boolean> {
        val queryParams : QueryNotificationCreateParams
        if (notification.isForGroup) {
            val idGroups = ArrayList<Long>()
            notification.idUnits.forEach { idGroups.add(it.`val`) }
            queryParams = QueryNotificationCreateParams.createEditRequest(
                    notification.id,
                    notification.name,
                    notification.action,
                    notification.geozoneId,
                    notification.textMessage,
                    intArrayOf(notification.typeOfEvent),
                    null,
                    idGroups)
        } else {
            val idUnits = ArrayList<Long>()
            notification.idUnits.forEach { idUnits.add(it.`val`) }
            queryParams = QueryNotificationCreateParams.createEditRequest(
                    notification.id,
                    notification.name,
                    notification.action,
                    notification.geozoneId,
                    notification.textMessage,
                    intArrayOf(notification.typeOfEvent),
                    idUnits,
                    null)
        }

        return apiModule.api
                .editNotificationsSett(account.login, account.password, account.language, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // As in the create call, a missing or invalid "result" becomes false.
                    var resp = false
                    try {
                        resp = it.get("result").asBoolean
                    }catch (e:Exception){}
                    resp
                }

    }

    /**
     * Only the setting id is sent; the reply is read with the same tolerant false default.
     */
    fun deleteNotificationsSetts(notificationId: Long): Observable<Boolean> {
        return apiModule.api
                .deleteNotificationsSett(account.login, account.password, account.language, QueryNotificationDeleteParams(notificationId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    var resp = false
                    try {
                        resp = it.get("result").asBoolean
                    }catch (e:Exception){}
                    resp
                }

    }

    fun getCommandTemplates(unitId: Long): Observable<List<CommandTemplate>> {
        return apiModule.api
                .getCommandTemplates(account.login, account.password, account.language, QueryUnitIdParams(unitId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map {
                    // Gson parses the templates straight into CommandTemplate entities, with no
                    // DtoMapper step.
                    ApiModule.getInstance().gson.fromJson(it, Array<CommandTemplate>::class.java).asList()
                }
    }

    fun getCommandHistory(unitId: Long, from: Long, to: Long): Observable<List<Command>> {
        // QueryUnitMsgsParams is reused with null fields to request the command history for the
        // range.
        return apiModule.api
                .getCommandHistory(account.login, account.password, account.language, QueryUnitMsgsParams(unitId, from, to, null))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map {
                    // The parsed array is spread into listOf, which gives an immutable list.
                    listOf(*ApiModule.getInstance().gson.fromJson(it, Array<Command>::class.java))
                }
    }

    fun sendCommand(unitId: Long, unitName: String?, command: CommandTemplate): Observable<Command> {
        return apiModule.api
                .sendCommand(account.login, account.password, account.language, QuerySendCommandParams(unitId, command.type, command.text))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    // Without "savedCommandId" the stream emits a default Command(), whatever
                    // "result" holds.
                    var newCommand = Command()
                    if (it.has("result")) {
                        if (it.get("result").asBoolean)
                            newCommand = Command()
                    }

                    if(it.has("savedCommandId")) {
                        val savedCommandId = it.get("savedCommandId").asLong
                        // When "savedCommandId" is present, "time_cmd" must be present too, or the
                        // map throws and fails the stream.
                        val timeSend = it.get("time_cmd").asLong

                        // The saved command is assembled from the server id and the template's
                        // name, text and type, then stamped with the send time and the unit name.
                        newCommand = Command(savedCommandId, unitId, command.name, command.text, command.type)
                        newCommand.timeSend = timeSend
                        newCommand.nameUnit = unitName
                    }

                    newCommand
                }
    }

    /**
     * Tests credentials by requesting group ids with the given login and password, while the
     * language comes from account. Because ErrorTransformerForArrays runs first, an authorization
     * failure can log the current account out before the error is mapped below.
     */
    fun checkAuth(login: String, password: String): Observable<Boolean> {
        return apiModule.api
                .getGroupsOfUnit(login, password, account.language, QueryGroupsParams(true))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForArrays())
                .map {
                    // The ids are parsed and then discarded by the final map, so a body that is
                    // not an array of numbers still fails the check.
                    ApiModule.getInstance().gson.fromJson(it.asJsonArray, Array<Long>::class.java)
                }
                .onErrorResumeNext{
                    if (it is GeliosException)
                        if (it.errorCode == GeliosException.AUTHORIZATION_FAILED_2)
                            throw GeliosException(it.errorCode, it.message);
                        else
                            throw GeliosException(806, "Wrong login, password or dns");
                    else
                        throw RuntimeException(it)
                }
                .map { true }
    }

    /**
     * Authorized by a token instead of login and password. Without ErrorTransformerForObject, a
     * server error becomes a plain RuntimeException carrying data_error, and logOut is never
     * called. The account's language and time zone are sent in the request body.
     */
    fun createUser(token: String, login: String, password: String, email: String, phone: String, costMode:String?, costUnit:Double?): Observable<Boolean> {
        return apiModule.api
                .createUser(token,account.language, QueryCreateUserParams(login, password, email, phone, account.language,account.timeZone,costMode,costUnit))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ConnectionErrorTransformer())
                .map{
                    // This runs after ConnectionErrorTransformer; a null body fails with a
                    // NullPointerException.
                    if (it.body()!!.has("error"))
                        throw RuntimeException( it.body()!!.get("data_error").asString)
                    it.body()!!}
                .map { true }
    }

    fun getUserInfo(): Observable<User> {
        return apiModule.api
                .getUserInfo(account.login, account.password, account.language)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    val resp = ApiModule.getInstance().gson.fromJson(it, DtoUser::class.java)

                    // DtoUser is copied into User. A null hideMenu becomes an empty string and a
                    // null timeZone becomes 0L after toLong.
                    User(resp.id,
                            resp.login,
                            resp.phone,
                            resp.mail,
                            resp.currency,
                            resp.possibilityOfPayment,
                            resp.hideMenu ?: "",
                            resp.timeZone?.toLong()?:0L,
                            resp.winterTime)
                }
    }

    fun editUser(user: User): Observable<Boolean> {
        // Only the id, mail and phone of the user are sent; the other User fields are not part of
        // the update.
        return apiModule.api
                .editUser(account.login, account.password, account.language, QueryUpdateUserParams(user.id, user.mail, user.phone))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .map {
                    it.get("result").asBoolean
                }
    }

    fun getUserBalance(userId: Long): Observable<String> {
        return apiModule.api
                .getUserBalance(account.login, account.password, account.language, QueryUserBalanceParams(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(ErrorTransformerForObject())
                .concatMap {
                    // The balance is read from the "ballance" key and emitted as a string through
                    // concatMap.
                    Observable.just(ApiModule.getInstance().gson.fromJson(it["ballance"], String::class.java))
                }
    }
}
