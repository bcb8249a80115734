/*
 * Holds the last message reported for a unit, as parsed by Gson: timestamp, last time in motion,
 * position, speed, course, satellite count, height, address and sensor data. Sensor data comes in
 * two forms, a raw params string and an unparsed JSON array, and callers must interpret both
 * themselves.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Последнее сообщение
 */
public class DtoLmsg {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("time")
    private Long time;
    /**
     * Read from time_speed; boxed, so it is null when the key is absent.
     */
    @Expose
    @SerializedName("time_speed")
    private Long lastTimeInMove;
    /**
     * Latitude and longitude are boxed and can be null, so check them before unboxing.
     */
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lon")
    private Double lon;
    @Expose
    @SerializedName("speed")
    private Integer speed = 0;
    /**
     * Initialized from speed, which is already 0 because field initializers run in declaration
     * order, so course also defaults to 0 when the key is missing.
     */
    @Expose
    @SerializedName("course")
    private Integer course = speed;
    @Expose
    @SerializedName("sats")
    private Integer sats;
    @Expose
    @SerializedName("height")
    private Double height;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * The params key is kept as one unparsed string.
     */
    @Expose
    @SerializedName("params")
    private String realSensorValues;
    /**
     * Kept as a Gson JsonArray tree, so callers walk it themselves.
     */
    @Expose
    @SerializedName("sensors")
    private JsonArray sensorValues;
    @Expose
    @SerializedName(value = "all_fls_virtual_sensor")
    private Double allFlsVirtualSensor;

    public long getId() {
        return id;
    }

    public Long getTime() {
        return time;
    }

    public Long getLastTimeInMove() {
        return lastTimeInMove;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getCourse() {
        return course;
    }

    public Integer getSats() {
        return sats;
    }

    public Double getHeight() {
        return height;
    }

    public String getAddress() {
        return address;
    }

    public String getRealSensorValues() {
        return realSensorValues;
    }

    public JsonArray getSensorValues() {
        return sensorValues;
    }

    public Double getAllFlsVirtualSensor() {
        return allFlsVirtualSensor;
    }

}
