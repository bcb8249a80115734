/*
 * Queries zone groups, optionally for one group id, with both flags fixed at 0, and serializes the
 * query through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryZoneGroupsParams {

    @SerializedName("without_group")
    int withoutGroup = 0x0;

    @SerializedName("with_geozones")
    int withZone = 0x0;

    @SerializedName("id_group")
    Long groupId;

    public QueryZoneGroupsParams(Long groupId) {
        super();
        this.groupId = groupId;
    }

    /**
     * Leaves groupId null, so only the two flags carry values.
     */
    public QueryZoneGroupsParams() {
        super();
    }


    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryZoneGroupsParams.class);
    }
}
