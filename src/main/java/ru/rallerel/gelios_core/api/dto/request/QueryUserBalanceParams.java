/*
 * Wraps a user id under id_user for a balance query, and serializes it to JSON through ApiModule's
 * Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUserBalanceParams {
    @SerializedName("id_user")
    long userId;


    public QueryUserBalanceParams(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUserBalanceParams.class);
    }
}
