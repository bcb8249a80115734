/*
 * Requests a unit's messages over a from/to range, listing the wanted fields, as JSON built by
 * ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUnitMsgsParams {

    @SerializedName("id_unit")
    private long unitId;
    @SerializedName("from")
    private long from;
    @SerializedName("to")
    private long to;
    @SerializedName("fields")
    private String fields;

    public QueryUnitMsgsParams(long unitId, long from, long to) {
        // The fields are one comma-separated string, not a list. The default asks for four fields:
        // lat, lon, time and speed.
        this(unitId, from, to, "lat,lon,time,speed");
    }

    public QueryUnitMsgsParams(long unitId, long from, long to, String fields) {
        this.unitId = unitId;
        this.from = from;
        this.to = to;
        this.fields = fields;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitMsgsParams.class);
    }
}
