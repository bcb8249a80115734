/*
 * Gathers the account data for creating a user and serializes it to JSON with ApiModule's Gson.
 * The shorter constructors chain down to the eight-argument one and fill missing values with null.
 * A four-argument call therefore passes null for language, time zone, cost mode and cost unit. No
 * constructor sets the photo field.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryCreateUserParams {

    @SerializedName("photo")
    private String photo;

    @SerializedName("time_zone")
    private String timeZone;

    /**
     * Every instance starts with is_admin set to 1, and no constructor changes it.
     */
    @SerializedName("is_admin")
    private int isAdmin = 0x1;

    /**
     * Sent under the userNotification key with the fixed value "e-mail"; no constructor changes
     * it.
     */
    @SerializedName("userNotification")
    private String sendNotificationOnEmail = "e-mail";

    @SerializedName("login")
    private String login;

    @SerializedName("pass")
    private String password;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("language")
    private String language;

    @SerializedName("cost_mode")
    private String costMode;

    /**
     * Boxed so that it can stay null when a shorter constructor is used.
     */
    @SerializedName("cost_unit")
    private Double costUnit;

    public QueryCreateUserParams(String login,
                                  String pass,
                                  String email,
                                  String phone,
                                  String lang,
                                  String timezone,
                                  String costMode,
                                  Double costUnit) {

        this.login = login;
        this.password = pass;
        this.email = email;
        this.phone = phone;
        this.language = lang;
        this.timeZone = timezone;
        this.costMode = costMode;
        this.costUnit = costUnit;
    }

    public QueryCreateUserParams(String login,
                                 String pass,
                                 String email,
                                 String phone) {

        // Resolves to the five-argument constructor and passes null as the language, which in turn
        // nulls the cost and time-zone fields.
        this(login, pass, email, phone, null);
    }

    public QueryCreateUserParams(String login,
                                 String pass,
                                 String email,
                                 String phone,
                                 String lang) {

        this(login, pass, email, phone, lang, null, null, null);
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryCreateUserParams.class);
    }
}
