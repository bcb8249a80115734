/*
 * Holds a user's account data read by Gson: id, login, contacts, currency, payment flag, custom
 * fields, hidden menu setting, time zone and winter time flag. Only hideMenu and timeZone have
 * setters, so those two can change after parsing.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Объект типа данных Пользователь
 */
public class DtoUser {

    @Expose
    @SerializedName("id")
    private long id;
    /**
     * Primitive boolean, so false when the key is absent.
     */
    @Expose
    @SerializedName("possibility_of_payment")
    private boolean possibilityOfPayment;
    @Expose
    @SerializedName("login")
    private String login;
    @Expose
    @SerializedName("mail")
    private String mail;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * The cf key, a list of name and value entries.
     */
    @Expose
    @SerializedName("cf")
    private List<DtoUserCustomField> customFields;
    @Expose
    @SerializedName("hide_menu")
    private String hideMenu;
    /**
     * Boxed, so null when absent; check before unboxing.
     */
    @Expose
    @SerializedName("time_zone")
    private Long timeZone;
    /**
     * Boxed Boolean that may be null; getWinterTime returns it as is.
     */
    @Expose
    @SerializedName("winter_time")
    private Boolean isWinterTime;

    public long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public String getCurrency() {
        return currency;
    }

    public List<DtoUserCustomField> getCustomFields() {
        return customFields;
    }

    public boolean getPossibilityOfPayment() {
        return possibilityOfPayment;
    }

    public String getHideMenu() {
        return hideMenu;
    }

    public void setHideMenu(String hideMenu) {
        this.hideMenu = hideMenu;
    }

    public Long getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
    }

    public Boolean getWinterTime() {
        return isWinterTime;
    }
}
