/*
 * Gson fills the driver's name and phone from the keys of the same names, and a missing key leaves
 * that field null.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект типа данных Водитель
 */
public class DtoDriver {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
