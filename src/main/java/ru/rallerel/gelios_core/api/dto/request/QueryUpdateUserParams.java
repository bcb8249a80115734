/*
 * Sends a user's id together with an email and a phone as JSON built by ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUpdateUserParams {

    @SerializedName("id")
    private long userId;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    public QueryUpdateUserParams(long userId,
                                 String email,
                                 String phone) {

        this.userId = userId;
        this.email = email;
        // A null email or phone is stored as null, because this constructor does no checking.
        this.phone = phone;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUpdateUserParams.class);
    }
}
