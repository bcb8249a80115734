/*
 * Holds the fields for registering a token for a login and an app, and toString returns them as
 * JSON built by the Gson instance held by ApiModule's singleton.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryAddTokenPapams {
    @SerializedName("token")
    private String token;
    @SerializedName("login")
    private String login;
    @SerializedName("app")
    private String appName;
    @SerializedName("os")
    private String os;

    public QueryAddTokenPapams(String token, String login, String appName) {
        // The three-argument form fixes the os key to "android".
        this(token, login, appName, "android");
    }

    public QueryAddTokenPapams(String token, String login, String appName, String os) {
        this.token = token;
        this.login = login;
        this.appName = appName;
        this.os = os;
    }

    @Override
    public String toString() {
        // The result is the JSON body, not a readable dump, and each field goes out under its
        // annotated key.
        return ApiModule.getInstance().getGson().toJson(this, QueryAddTokenPapams.class);
    }
}
