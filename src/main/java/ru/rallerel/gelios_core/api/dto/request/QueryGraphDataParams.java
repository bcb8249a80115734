/*
 * Asks for graph data of one unit over a from/to range, limited to the given fields and sensor
 * ids, as JSON from ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryGraphDataParams {
    @SerializedName("id_unit")
    private long unitId;
    @SerializedName("from")
    private long from;
    @SerializedName("to")
    private long to;
    @SerializedName("fields")
    private List<String> fields;
    @SerializedName("sensors_ids")
    private List<String> sensors;

    /**
     * Sensor ids come before fields in the arguments, the reverse of the field order. Swapping
     * them would send sensor ids as fields.
     */
    public QueryGraphDataParams(long unitId, long from, long to, List<String> sensorsId, List<String> fields) {
        this.unitId = unitId;
        this.from = from;
        this.to = to;
        this.fields = fields;
        // Both lists are stored as given, so a null list stays null.
        this.sensors = sensorsId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryGraphDataParams.class);
    }
}
