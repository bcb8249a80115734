/*
 * Carries a command text for one unit plus a type, and serializes it to JSON through ApiModule's
 * Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QuerySendCommandParams {
    @SerializedName("verbose")
    private byte returnId = 0x1;
    @SerializedName("id_unit")
    private long unitId;
    @SerializedName("type")
    private String type;
    @SerializedName("cmd")
    private String text;


    public QuerySendCommandParams(long unitId, String type, String text) {
        this.unitId = unitId;
        this.type = type;
        this.text = text;
    }

    public QuerySendCommandParams(long unitId, String text) {
        // The two-argument form defaults the type to "tcp".
        this(unitId, "tcp", text);
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QuerySendCommandParams.class);
    }
}
