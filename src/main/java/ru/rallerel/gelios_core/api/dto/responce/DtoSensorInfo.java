/*
 * Describes one sensor of a unit as Gson reads it: id, name, source parameter, type, measurement
 * unit and a visibility flag.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Информация о датчике
 */
public class DtoSensorInfo {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Has no getter, so this value is reachable only by reflection, for example when Gson
     * serializes the object.
     */
    @Expose
    @SerializedName("msg_param")
    private String msg_param;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("measure")
    private String measureUnit;
    /**
     * Primitive int, so it reads 0 when the key is absent.
     */
    @Expose
    @SerializedName("is_visible")
    private int is_visible;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public int getIs_visible() {
        return is_visible;
    }

}
