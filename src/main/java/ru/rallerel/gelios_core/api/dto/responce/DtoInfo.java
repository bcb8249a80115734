/*
 * Holds descriptive fields of an object, such as organization, brand, number plate and year. It
 * has no getters, so its values are reachable only through reflection, for example Gson
 * serialization.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Информация о объекте
 */
//Не обрабатывается
public class DtoInfo {

    @Expose
    @SerializedName("organization")
    private String organization;
    @Expose
    @SerializedName("brand")
    private String brand;
    @Expose
    @SerializedName("numberPlate")
    private String numberPlate;
    @Expose
    @SerializedName("year")
    private String year;
    @Expose
    @SerializedName("engineHours")
    private String engineHours;
    @Expose
    @SerializedName("tsTime")
    private String tsTime;
    @Expose
    @SerializedName("tsPeriod")
    private String tsPeriod;
    /**
     * The only primitive field, so it reads 0 when absent; the rest, numeric-looking year and
     * engine hours included, are strings.
     */
    @Expose
    @SerializedName("isGlobalView")
    private int isGlobalView;
}
