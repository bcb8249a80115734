/*
 * Holds the fields of a request that adds a unit and renders them as JSON through ApiModule's
 * Gson. Each constructor fills either the free flag or the phone, never both.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryAddUnitParams {
    @SerializedName("name")
    private String name;
    @SerializedName("hw_id")
    private String hwId;
    @SerializedName("hw_type")
    private String hwType;
    @SerializedName("phone")
    private String phone;
    /**
     * Boxed so that it stays null when the phone constructor is used; otherwise it is 1 or 0.
     */
    @SerializedName("is_free")
    private Integer isFree;

    /**
     * Takes hwId before name, although name is declared first; callers must keep this argument
     * order.
     */
    public QueryAddUnitParams(String hwId, String name, String hwType, boolean isFree) {
        this.name = name;
        this.hwId = hwId;
        this.hwType = hwType;
        this.isFree = isFree ? 1 : 0;
    }

    public QueryAddUnitParams(String hwId, String name, String hwType, String phone) {
        this.name = name;
        this.hwId = hwId;
        this.hwType = hwType;
        this.phone = phone;
    }

    public QueryAddUnitParams(String hwId, String name, String hwType) {
        // Defaults the free flag to true, which is stored and sent as 1.
        this(hwId, name, hwType, true);
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryAddUnitParams.class);
    }
}
