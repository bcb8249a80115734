/*
 * Wraps one group id under id_group for a units query, and serializes it to JSON through
 * ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUnitsParams {
    @SerializedName("id_group")
    long groupId;


    public QueryUnitsParams(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitsParams.class);
    }
}
