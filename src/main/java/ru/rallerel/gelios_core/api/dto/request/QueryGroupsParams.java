/*
 * Builds a group-list query that is either restricted to given group ids or sets the only_ids
 * flag, and serializes it with ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryGroupsParams {
    @SerializedName("without_group")
    int withoutGroup = 0x01;

    @SerializedName("only_ids")
    int onlyIds;

    @SerializedName("units_groups_ids")
    List<Long> groupId;

    public QueryGroupsParams(List<Long> units) {
        this.onlyIds = 0x0;
        this.groupId = units;
    }

    /**
     * Leaves groupId null; true gives only_ids 1 and false gives 0.
     */
    public QueryGroupsParams(boolean onlyIds) {
        this.onlyIds = onlyIds ? 0x01 : 0x00;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryGroupsParams.class);
    }
}
