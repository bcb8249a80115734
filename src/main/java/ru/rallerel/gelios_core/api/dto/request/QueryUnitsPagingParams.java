/*
 * Holds a page number and a page size for a paged unit query, and serializes them with ApiModule's
 * Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUnitsPagingParams {

    @SerializedName("page")
    long page;

    @SerializedName("per_page")
    long perPage;

    /**
     * The values are stored unchecked, so a zero or negative number is sent as given.
     */
    public QueryUnitsPagingParams(long page, long perPage) {
        this.page = page;
        this.perPage = perPage;
    }


    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitsPagingParams.class);
    }
}
