/*
 * Wraps one unit id under the id_unit key and turns it into JSON through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUnitIdParams {
    @SerializedName("id_unit")
    long unitId;

    public QueryUnitIdParams(long unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitIdParams.class);
    }
}
