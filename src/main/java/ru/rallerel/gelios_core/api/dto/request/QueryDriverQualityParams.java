/*
 * Packs a unit id, a from/to range and a speed limit into a JSON request body produced by
 * ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryDriverQualityParams {
    @SerializedName("id_unit")
    private long unitId;
    @SerializedName("from")
    private long from;
    @SerializedName("to")
    private long to;
    @SerializedName("max_speed")
    private String maxSpeed;

    public QueryDriverQualityParams(long unitId, long from, long to, int defaultMaxSpeed) {
        this.unitId = unitId;
        this.from = from;
        this.to = to;
        // The int is sent as a string, so 90 becomes the JSON string "90" rather than the number
        // 90.
        this.maxSpeed = String.valueOf(defaultMaxSpeed);
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryDriverQualityParams.class);
    }
}
