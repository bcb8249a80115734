/*
 * Describes changes to an existing zone, identified under id_geozone, and serializes them to JSON
 * through ApiModule's Gson. Every constructor chains to the six-argument form and leaves
 * unspecified values null.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryEditZoneParams {

    @SerializedName("id_geozone")
    private Long id;

    /**
     * Uses the geozone_group_ids key, unlike the id_group key of the add requests. An empty list
     * is kept as an empty list, not turned into null.
     */
    @SerializedName("geozone_group_ids")
    private List<Long> groupsId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("coords")
    private String points;

    @SerializedName("radius")
    private Float radius;

    public QueryEditZoneParams(Long id) {
        // Only the id is set here, and every other field is null.
        this(id, null,null,null,null,null);
    }

    public QueryEditZoneParams(Long id, String name, String description, String points, List<Long> groupsId){
        this(id, name, description, points, groupsId, null);
    }

    public QueryEditZoneParams(Long id, String name, String description, String points, List<Long> groupsId, Float radius){
        this.id = id;
        this.groupsId = groupsId;
        this.name = name;
        this.description = description;
        this.points = points;
        this.radius = radius;
    }


    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryEditZoneParams.class);
    }
}
