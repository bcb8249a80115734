/*
 * Carries only a for_mobile flag fixed at 1 and uses the default constructor; toString serializes
 * it to JSON through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryNotificationSettingsListParams {
    @SerializedName("for_mobile")
    private Integer forMobile = 1;

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryNotificationSettingsListParams.class);
    }
}
