/*
 * Builds the body for creating or editing a notification and serializes it with ApiModule's Gson.
 * Both factories fill a fresh instance the same way, but only the edit factory sets notif_id. The
 * edit factory also accepts a null action and geozone, so an edit can leave them unset. Null or
 * empty unit and group lists are stored as null.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryNotificationCreateParams {

    @SerializedName("action_type")
    private Integer action;

    @SerializedName("id_geozone")
    private Long geozoneId;

    @SerializedName("id_groups")
    private List<Long> groupsIds;

    @SerializedName("name_notification")
    private String name;

    @SerializedName("notif_id")
    private Long notifId;

    @SerializedName("text_notification")
    private String text;

    @SerializedName("notif_type")
    private int[] typeOfEvent;

    @SerializedName("id_units")
    private List<Long> unitsIds;

    /**
     * Every instance sends for_mobile as 1, and neither factory changes it.
     */
    @SerializedName("for_mobile")
    private int forMobile = 1;

    private QueryNotificationCreateParams() {
    }

    //Instances are created only through the factory methods below,
    //that's why the constructor is private.
    public static QueryNotificationCreateParams createNewRequest(String name, int action, long geozoneId,
                                                                 String text, int[] typeOfEvent, List<Long> unitsIds,
                                                                 List<Long> groupsIds) {

        QueryNotificationCreateParams newRequest = new QueryNotificationCreateParams();
        newRequest.name = name;
        newRequest.text = text;
        // The long argument is boxed, so a new request always carries a zone id.
        newRequest.geozoneId = geozoneId;
        newRequest.action = action;
        newRequest.typeOfEvent = typeOfEvent;
        // An empty list and a null list both end up as null here.
        newRequest.unitsIds = (unitsIds == null || unitsIds.isEmpty()) ? null : unitsIds;
        newRequest.groupsIds = (groupsIds == null || groupsIds.isEmpty()) ? null : groupsIds;
        return newRequest;
    }

    /**
     * Unlike createNewRequest, action and geozoneId are objects here and may be null. notifId is a
     * primitive long, so it is always set.
     */
    public static QueryNotificationCreateParams createEditRequest(long notifId, String name, Integer action, Long geozoneId,
                                                                  String text, int[] typeOfEvent, List<Long> unitsIds,
                                                                  List<Long> groupsIds) {
        QueryNotificationCreateParams editRequest = new QueryNotificationCreateParams();
        editRequest.notifId = notifId;
        editRequest.name = name;
        editRequest.text = text;
        editRequest.geozoneId = geozoneId;
        editRequest.action = action;
        editRequest.typeOfEvent = typeOfEvent;
        editRequest.unitsIds = (unitsIds == null || unitsIds.isEmpty()) ? null : unitsIds;
        editRequest.groupsIds = (groupsIds == null || groupsIds.isEmpty()) ? null : groupsIds;
        return editRequest;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryNotificationCreateParams.class);
    }
}
