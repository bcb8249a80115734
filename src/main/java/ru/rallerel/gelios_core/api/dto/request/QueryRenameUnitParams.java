/*
 * Request body for renaming a unit, serialized under the keys "id_unit" and "name".
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Gives the unit a new name.
 */
public class QueryRenameUnitParams {
    @SerializedName("id_unit")
    private long unitId;
    @SerializedName("name")
    private String name;

    public QueryRenameUnitParams(long unitId, String name) {
        this.unitId = unitId;
        this.name = name;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so unit 5 with a null name gives just
        // {"id_unit":5}.
        return ApiModule.getInstance().getGson().toJson(this, QueryRenameUnitParams.class);
    }
}
