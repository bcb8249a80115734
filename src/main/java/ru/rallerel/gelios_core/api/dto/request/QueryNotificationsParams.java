/*
 * Request body for a notification query, with its two bounds serialized under the keys "from" and
 * "to".
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Notifications that fired in the from..to range, in seconds.
 */
public class QueryNotificationsParams {
    @SerializedName("from")
    private long from;
    @SerializedName("to")
    private long to;

    public QueryNotificationsParams(long from, long to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        // For example, from 100 and to 200 give {"from":100,"to":200}.
        return ApiModule.getInstance().getGson().toJson(this, QueryNotificationsParams.class);
    }
}
