/*
 * Holds one counter entry parsed by Gson from an API reply: an id, a type code and a numeric
 * value, reachable only through getters.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Счетчик
 */
public class DtoCounter {

    @Expose
    @SerializedName("id")
    private long id;
    /**
     * The 0 defaults stay only when the key is missing; an explicit JSON null still replaces them,
     * so getters may return null.
     */
    @Expose
    @SerializedName("counter_type")
    private Integer counterType = 0;
    @Expose
    @SerializedName("value")
    private Double value = 0d;

    public long getId() {
        return id;
    }

    public Integer getCounterType() {
        return counterType;
    }

    public Double getValue() {
        return value;
    }

}
