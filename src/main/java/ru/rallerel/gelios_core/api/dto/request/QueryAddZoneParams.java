/*
 * Describes a new zone attached to a list of groups, with an optional radius, and serializes it to
 * JSON through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryAddZoneParams {

    @SerializedName("id_group")
    private List<Long> groupsId = null;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("coords")
    private String points;
    @SerializedName("radius")
    private Float radius;

    public QueryAddZoneParams(String name, String description, String points, List<Long> groups, Float radius) {
        // An empty list is stored as null, so an empty ArrayList gives groupsId == null. A null
        // list throws NullPointerException on size(), so callers must pass a list.
        groupsId = groups.size() <= 0 ? null : groups;
        this.name = name;
        this.description = description;
        this.points = points;
        this.radius = radius;
    }

    public QueryAddZoneParams(String name, String description, String points, List<Long> groups) {
        // Leaves radius null.
        this(name, description, points, groups, null);
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryAddZoneParams.class);
    }
}
