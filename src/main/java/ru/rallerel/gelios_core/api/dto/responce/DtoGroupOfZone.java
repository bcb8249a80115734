/*
 * Geozone group as Gson reads it from JSON. The "geozones" key holds the member zone ids as a long
 * array.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Группа геозон
 */
public class DtoGroupOfZone {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("geozones")
    private long[] zones;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when the key is absent. An absent id stays at 0.
     */
    public long[] getZones() {
        return zones;
    }
}
