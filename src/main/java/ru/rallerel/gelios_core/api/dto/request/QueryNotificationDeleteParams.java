/*
 * Wraps the id of a notification to delete under id_notification and renders it as JSON with
 * ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryNotificationDeleteParams {
    @SerializedName("id_notification")
    private long id;

    public QueryNotificationDeleteParams(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryNotificationDeleteParams.class);
    }
}
