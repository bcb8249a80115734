/*
 * Requests a unit's chronology over a from/to range in a given language, and serializes the
 * request to JSON through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUnitChronologyParams {
    @SerializedName("id_unit")
    private Long unitId;
    @SerializedName("from")
    private Long timeFrom;
    @SerializedName("to")
    private Long timeTo;

    @SerializedName("language")
    private String language;

    /**
     * Every argument is an object, so any of them may be null and is stored as null.
     */
    public QueryUnitChronologyParams(Long unitId, Long timeFrom, Long timeTo, String language) {
        this.unitId = unitId;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.language = language;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitChronologyParams.class);
    }
}
