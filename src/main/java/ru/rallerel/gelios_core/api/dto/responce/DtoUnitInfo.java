/*
 * Holds a unit (tracked object) as parsed by Gson. Alongside phones, flags and icon, it carries
 * nested data: sensor descriptions, the last message, the driver, counters and two string maps of
 * custom fields. All values come from parsing, since there are no setters, and getters return the
 * stored lists and maps themselves.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Объект типа данных Юнит
 */
public class DtoUnitInfo {

    @Expose
    @SerializedName("creator")
    private Long creator;
    /**
     * The id key is read into unitId, boxed, so it can be null.
     */
    @Expose
    @SerializedName("id")
    private Long unitId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("phone2")
    private String phone2;
    @Expose
    @SerializedName("sensors")
    private List<DtoSensorInfo> sensorsInfo;
    @Expose
    @SerializedName("lmsg")
    private DtoLmsg lmsg;
    /**
     * isFree and isRemoved are primitive ints and read 0 when their keys are absent.
     */
    @Expose
    @SerializedName("is_free")
    private int isFree;
    /**
     * The type key is stored under the name auto.
     */
    @Expose
    @SerializedName("type")
    private String auto;
    @Expose
    @SerializedName("removed")
    private int isRemoved;
    @Expose
    @SerializedName("unit_icon")
    private String icon;
    @Expose
    @SerializedName("driver")
    private DtoDriver driver;
    /**
     * info arrives as a plain string, not as a nested object.
     */
    @Expose
    @SerializedName("info")
    private String info;
    @Expose
    @SerializedName("counters")
    private List<DtoCounter> counters;
    /**
     * cf and custom_fields are separate keys read into two distinct maps; nothing here merges
     * them.
     */
    @Expose
    @SerializedName("cf")
    private Map<String, String> cf;
    @Expose
    @SerializedName("custom_fields")
    private Map<String, String> customFields;

    public Long getCreator() {
        return creator;
    }

    public Long getUnitId() {
        return unitId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getAuto() {
        return auto;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsRemoved() {
        return isRemoved;
    }

    public List<DtoSensorInfo> getSensorsInfo() {
        return sensorsInfo;
    }

    public DtoDriver getDriver() {
        return driver;
    }

    public String getInfo() {
        return info;
    }

    public DtoLmsg getLmsg() {
        return lmsg;
    }

    public List<DtoCounter> getCounters() {
        return counters;
    }

    public Map<String, String> getCf() {
        return cf;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

}
