/*
 * Declares the Retrofit service for one remote HTTP API. Every operation is a GET to the base URL,
 * and only the svc query value tells the operations apart. Every call except createUser sends its
 * own login and pass, so the interface keeps no session. Most calls also send lang. Where a call
 * has a params argument, Retrofit turns that object into the params query text through the
 * configured string converter or toString(). Nearly every call returns the raw Response inside an
 * Observable, so HTTP failures arrive as ordinary emissions that the caller must check, for
 * example with ConnectionErrorTransformer.
 */
package ru.rallerel.gelios_core.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

import ru.rallerel.gelios_core.api.dto.request.QueryAddTokenPapams
import ru.rallerel.gelios_core.api.dto.request.QueryAddUnitParams
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneOnlyGroupsParams
import ru.rallerel.gelios_core.api.dto.request.QueryAddZoneParams
import ru.rallerel.gelios_core.api.dto.request.QueryChangePasswordParams
import ru.rallerel.gelios_core.api.dto.request.QueryCreateUserParams
import ru.rallerel.gelios_core.api.dto.request.QueryDeleteUnitParams
import ru.rallerel.gelios_core.api.dto.request.QueryDriverQualityParams
import ru.rallerel.gelios_core.api.dto.request.QueryEditZoneParams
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

import rx.Observable

/**
 * Calls typed JsonElement accept a body that is either a JSON array or an object and leave the
 * shape to the caller, while calls typed JsonObject expect an object; nothing is sent until the
 * returned Observable is subscribed.
 */
interface ApiInterface {


    //Вспомогательное
    @GET("?svc=get_user_info")
    fun getUserInfo(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String): Observable<Response<JsonObject>>

    /**
     * Unlike getUserInfo above, which sends only credentials and lang, the balance query also
     * carries QueryUserBalanceParams.
     */
    @GET("?svc=get_user_balance")
    fun getUserBalance(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                       @Query("params") params: QueryUserBalanceParams): Observable<Response<JsonObject>>

    /**
     * Sends no lang value, unlike most calls here.
     */
    @GET("?svc=change_user_password")
    fun changePassword(@Query("login") login: String, @Query(
            "pass") password: String, @Query("params") params: QueryChangePasswordParams):
            Observable<Response<JsonObject>>

    /**
     * editUser maps to the update_user_profile service, so the method name and the svc value
     * differ.
     */
    @GET("?svc=update_user_profile")
    fun editUser(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryUpdateUserParams): Observable<Response<JsonObject>>

    /**
     * The reply is typed JsonElement, so a page may come back as an array or an object.
     */
    @GET("?svc=get_units_paging")
    fun getUnitsPaging(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryUnitsPagingParams): Observable<Response<JsonElement>>

    /**
     * Takes no params object; the request holds only svc, login, pass and lang.
     */
    @GET("?svc=count_units")
    fun getUnitsCount(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String): Observable<Response<JsonObject>>

    /**
     * The unit is chosen by QueryUnitIdParams, the same params type used by getCommandTemplates
     * and getUnitIcon.
     */
    @GET("?svc=get_unit_info")
    fun getUnitInfo(@Query("login") login: String, @Query("pass") password: String, @Query(
            "lang") lang: String,
                    @Query("params") params: QueryUnitIdParams): Observable<Response<JsonObject>>

    /**
     * renameUnit goes to the general update_unit service; only QueryRenameUnitParams expresses the
     * rename.
     */
    @GET("?svc=update_unit")
    fun renameUnit(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                   @Query("params") params: QueryRenameUnitParams): Observable<Response<JsonObject>>

    @GET("?svc=delete_unit")
    fun deleteUnit(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                   @Query("params") params: QueryDeleteUnitParams): Observable<Response<JsonObject>>


    /**
     * addNewUnit maps to the create_unit service.
     */
    @GET("?svc=create_unit")
    fun addNewUnit(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                   @Query("params") params: QueryAddUnitParams): Observable<Response<JsonObject>>

    @GET("?svc=send_cmd")
    fun sendCommand(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                    @Query("params") params: QuerySendCommandParams): Observable<Response<JsonObject>>

    /**
     * Reuses QueryUnitMsgsParams, the params type of getUnitMsgs and getTrackInfo, so one params
     * object can drive all three calls.
     */
    @GET("?svc=get_cmd_history")
    fun getCommandHistory(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryUnitMsgsParams): Observable<Response<JsonElement>>

    /**
     * Templates are requested per unit through QueryUnitIdParams and may arrive as an array or an
     * object.
     */
    @GET("?svc=get_cmd_templates")
    fun getCommandTemplates(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryUnitIdParams): Observable<Response<JsonElement>>

    /**
     * Shares QueryGroupsParams with getGroupsOfUnitById; the two differ only in the svc value
     * sent.
     */
    @GET("?svc=get_units_groups")
    fun getGroupsOfUnit(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryGroupsParams): Observable<Response<JsonElement>>

    /**
     * Same signature as getGroupsOfUnit, but sent to get_units_groups_by_ids.
     */
    @GET("?svc=get_units_groups_by_ids")
    fun getGroupsOfUnitById(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryGroupsParams): Observable<Response<JsonElement>>

    /**
     * Takes no params, while getGeoZonesPaging below takes params as a plain String that its
     * caller must already have in the form the server expects.
     */
    @GET("?svc=get_geozones")
    fun getGeoZones(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String): Observable<Response<JsonElement>>

    //Зоны
    @GET("?svc=get_geozones_paging")
    fun getGeoZonesPaging(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                          @Query("params") params: String): Observable<Response<JsonElement>>

    @GET("?svc=get_geozones_groups")
    fun getGeoZonesGroups(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                          @Query("params") params: QueryZoneGroupsParams): Observable<Response<JsonElement>>

    /**
     * Shares svc=create_geozone with addGeoZonesOnlyGroup; the two differ only in the params type
     * sent.
     */
    @GET("?svc=create_geozone")
    fun addGeoZones(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                    @Query("params") params: QueryAddZoneParams): Observable<Response<JsonObject>>

    /**
     * Second entry point to create_geozone, for requests shaped by QueryAddZoneOnlyGroupsParams.
     */
    @GET("?svc=create_geozone")
    fun addGeoZonesOnlyGroup(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                             @Query("params") params: QueryAddZoneOnlyGroupsParams): Observable<Response<JsonObject>>

    /**
     * Uses QueryEditZoneParams, the same params type that deleteGeoZones sends.
     */
    @GET("?svc=edit_geozone")
    fun editGeoZones(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                     @Query("params") params: QueryEditZoneParams): Observable<Response<JsonObject>>

    /**
     * Deletion reuses QueryEditZoneParams instead of a separate delete type.
     */
    @GET("?svc=delete_geozone")
    fun deleteGeoZones(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                       @Query("params") params: QueryEditZoneParams): Observable<Response<JsonObject>>

    //Треки
    @GET("?svc=get_unit_msgs")
    fun getUnitMsgs(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryUnitMsgsParams): Observable<Response<JsonElement>>

    /**
     * Like changePassword, this sends no lang value.
     */
    @GET("?svc=exec_chronology")
    fun getUnitChronology(@Query("login") login: String, @Query(
            "pass") password: String, @Query("params") params: QueryUnitChronologyParams): Observable<Response<JsonElement>>

    /**
     * Uses the same QueryUnitMsgsParams as getUnitMsgs, but expects the reply to be a JSON object
     * rather than any element.
     */
    @GET("?svc=get_trip_info")
    fun getTrackInfo(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryUnitMsgsParams): Observable<Response<JsonObject>>


    //Токены для авторизации
    @GET("?svc=add_token")
    fun addToken(@Query("login") login: String, @Query("pass") password: String,
                 @Query("params") params: QueryAddTokenPapams): Observable<JsonObject>

    /**
     * Like addToken above, this sends no lang and returns the parsed body without a Response
     * wrapper. An HTTP error status therefore reaches subscribers as an error, not as an emission.
     * ConnectionErrorTransformer requires a Response type, so it cannot be composed onto these two
     * calls.
     */
    @GET("?svc=delete_token")
    fun deleteToken(@Query("login") login: String, @Query(
            "pass") password: String, @Query("params") params: QueryAddTokenPapams):
            Observable<JsonObject>


    @GET("?svc=get_stats_notifications")
    fun getNotifications(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryNotificationsParams): Observable<Response<JsonElement>>

    @GET("?svc=get_list_notification")
    fun getNotificationsSett(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                             @Query("params") params: QueryNotificationSettingsListParams): Observable<Response<JsonElement>>

    /**
     * Shares QueryNotificationCreateParams with editNotificationsSett; only the svc value differs.
     */
    @GET("?svc=create_notification")
    fun createNotificationsSett(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                                @Query("params") params: QueryNotificationCreateParams): Observable<Response<JsonObject>>

    @GET("?svc=edit_notification")
    fun editNotificationsSett(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                              @Query("params") params: QueryNotificationCreateParams): Observable<Response<JsonObject>>

    /**
     * Deletion uses its own QueryNotificationDeleteParams rather than the create type.
     */
    @GET("?svc=delete_notification")
    fun deleteNotificationsSett(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String,
                                @Query("params") params: QueryNotificationDeleteParams): Observable<Response<JsonObject>>

    @GET("?svc=get_driving_quality")
    fun getDrivingQuality(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryDriverQualityParams): Observable<Response<JsonObject>>

    @GET("?svc=get_graph")
    fun getGraphData(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String, @Query(
            "params") params: QueryGraphDataParams): Observable<Response<JsonElement>>

    @GET("?svc=get_list_reports")
    fun getReportTemplates(@Query("login") login: String, @Query("pass") password: String,
                           @Query("lang") lang: String): Observable<Response<JsonObject>>

    /**
     * Same shape as getReportTemplates, but sent to get_list_new_reports.
     */
    @GET("?svc=get_list_new_reports")
    fun getNewReportTemplates(@Query("login") login: String, @Query(
            "pass") password: String, @Query("lang") lang: String): Observable<Response<JsonObject>>

    /**
     * Sends no lang; the unit is selected by QueryUnitIdParams.
     */
    @GET("?svc=get_unit_icon")
    fun getUnitIcon(@Query("login") login: String, @Query("pass") password: String, @Query(
            "params") params: QueryUnitIdParams): Observable<Response<JsonObject>>

    /**
     * The only call without login or pass; it authenticates with the token query value instead.
     */
    @GET("?svc=create_user")
    fun createUser(@Query("token") token: String, @Query("lang") lang: String, @Query(
            "params") params: QueryCreateUserParams): Observable<Response<JsonObject>>
}
