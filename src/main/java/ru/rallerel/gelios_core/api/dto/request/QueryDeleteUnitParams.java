/*
 * Identifies a unit to delete and serializes the request to JSON through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryDeleteUnitParams {

    @SerializedName("forever")
    private boolean forever = false;

    @SerializedName("id_unit")
    private long unitId;


    public QueryDeleteUnitParams(long unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryDeleteUnitParams.class);
    }
}
