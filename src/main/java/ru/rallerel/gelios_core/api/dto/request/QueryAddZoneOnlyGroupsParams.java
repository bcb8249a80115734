/*
 * Carries a zone's name, description, coordinate string, a single group id and an optional radius,
 * and turns them into JSON through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryAddZoneOnlyGroupsParams {

    @SerializedName("id_group")
    private Long groupId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * The Java name points maps to the coords key, and the string is passed through unchanged.
     */
    @SerializedName("coords")
    private String points;
    @SerializedName("radius")
    private Float radius;

    /**
     * groupId comes last in the arguments even though it is the first field.
     */
    public QueryAddZoneOnlyGroupsParams(String name, String description, String points, Long groupId) {
        // Without a radius argument the field stays null.
        this(name, description, points, groupId, null);
    }

    public QueryAddZoneOnlyGroupsParams(String name, String description, String points, Long groupId, Float radius) {
        this.groupId = groupId;
        this.name = name;
        this.description = description;
        this.points = points;
        this.radius = radius;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryAddZoneOnlyGroupsParams.class);
    }
}
