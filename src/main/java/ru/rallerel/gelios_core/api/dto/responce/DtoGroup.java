/*
 * Holds a named group of units parsed by Gson: id, creator, icon and the ids of member units.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Группа юнитов
 */
public class DtoGroup {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("creator")
    private int creator;
    /**
     * With Gson's default modifier exclusion, transient keeps this field out of parsing, so
     * getIcon returns the empty string.
     */
    @Expose
    @SerializedName(value = "unitIcon")
    private transient String icon = "";
    /**
     * getUnits returns this same array, so changes made by a caller show through this object.
     */
    @Expose
    @SerializedName("units")
    private long[] units;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCreator() {
        return creator;
    }

    public String getIcon() {
        return icon;
    }

    public long[] getUnits() {
        return units;
    }

}
