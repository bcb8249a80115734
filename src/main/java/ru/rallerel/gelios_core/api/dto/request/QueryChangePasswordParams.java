/*
 * Wraps a new password under the new_pass key, and toString returns it as JSON from ApiModule's
 * Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryChangePasswordParams {

    @SerializedName("new_pass")
    private String newPassword;

    public QueryChangePasswordParams(String newPassword) {
        // The value is stored as given, with no check for empty or null.
        this.newPassword = newPassword;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryChangePasswordParams.class);
    }
}
