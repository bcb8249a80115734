/*
 * Holds one geozone as Gson reads it from JSON, and has no setters, so values come only from
 * parsing. Shape and size arrive as text (points, radius, surface area). The speed limit is a
 * primitive float, while the perimeter and the time window are boxed, so those stay null when
 * their keys are absent.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Геозона
 */
public class DtoGeoZone {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    /**
     * Points are kept as the raw JSON string; turning them into coordinates is left to the caller.
     */
    @SerializedName(value = "points")
    private String points;
    @SerializedName("radius")
    private String radius;
    @SerializedName("descr")
    private String descr;
    /**
     * Primitive, so a missing key leaves 0 rather than null.
     */
    @SerializedName("max_permissible_speed")
    private float maxSpeed;
    @SerializedName("color")
    private String color;
    @SerializedName("type")
    private String type;
    @SerializedName("surface_area")
    private String surfaceArea;
    @SerializedName("perimeter")
    private Double perimeter;
    /**
     * Both window bounds are boxed Longs and stay null when the JSON omits them, so check before
     * unboxing.
     */
    @SerializedName("time_window_from")
    private Long timeWindowFrom;
    @SerializedName("time_window_to")
    private Long timeWindowTo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getRadius() {
        return radius;
    }

    public String getDescr() {
        return descr;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public String getColor() {
        return color;
    }

    public String getType() {
        return type;
    }

    public String getSurfaceArea() {
        return surfaceArea;
    }

    public Double getPerimeter() {
        return perimeter;
    }

    public Long getTimeWindowFrom() {
        return timeWindowFrom;
    }

    public Long getTimeWindowTo() {
        return timeWindowTo;
    }

}
