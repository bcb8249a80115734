/*
 * One name and value pair from a user's cf list; it has no getters.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

public class DtoUserCustomField {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
}
