/*
 * Holds a notification rule parsed by Gson, whose event types and actions arrive nested inside a
 * JSON string, json_data. The private processData parses that string into Params on first use and
 * caches it, and getTypeOfEvent, getAction and getText_message each read from that cache. Whether
 * the rule targets single units or unit groups is chosen by unitGroupsArePrimary, and the two id
 * getters return null for the side not selected.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class DtoNotificationSett {

    @SerializedName("id")
    private long id;
    @SerializedName(value = "geozones")
    private List<Long> idGeozones;
    @SerializedName(value = "units")
    private List<Long> idUnits;
    @SerializedName(value = "unitsGroups")
    private List<Long> idUnitGroups;
    @SerializedName(value = "json_data")
    private String json_data;
    @SerializedName(value = "unit_groups_are_primary")
    private int unitGroupsArePrimary = 0;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "created_in_mobile")
    private Boolean forMobile = false;

    /**
     * Cached result of parsing json_data; null until processData succeeds.
     */
    private Params data = null;
    /**
     * Gson's fromJson returns null for null or empty input, so data stays null, the method returns
     * false, and the next call tries to parse again.
     */
    private boolean processData() {

        if (data == null) {
            data = ApiModule.getInstance().getGson().fromJson(json_data, Params.class);
        }
        return data != null;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the first params entry whose type is 3, 2 or 15, in list order, so for types [1, 15,
     * 2] it returns 15; -1 means no such entry or no parsable data.
     */
    public int getTypeOfEvent() {

        if (processData() && data.params != null) {
            for (Params.Type type : data.params) {
                if (type.type == 3 || type.type == 2 || type.type == 15)
                    return type.type;
            }
        }
        return -1;
    }

    /**
     * Only action code 3 is looked for, so the result is either 3 or -1.
     */
    public Integer getAction() {

        if (processData() && data.actions != null) {
            for (Params.Action action : data.actions) {
                if (action.action == 3)
                    return action.action;
            }
        }
        return -1;
    }

    public List<Long> getIdGeozones() {
        return idGeozones;
    }

    public List<Long> getIdUnits() {

        // 0, also the default when the key is absent, selects single units; any other value
        // selects groups.
        if (unitGroupsArePrimary == 0)
            return idUnits;
        return null;
    }

    public List<Long> getIdUnitGroups() {

        if (unitGroupsArePrimary != 0)
            return idUnitGroups;
        return null;
    }

    /**
     * Returns the message of the first action with code 3, which is itself null if that action
     * lacks text_message; empty string when no such action exists.
     */
    public String getText_message() {

        if (processData() && data.actions != null) {
            for (Params.Action action : data.actions) {
                if (action.action == 3)
                    return action.message;
            }
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public Boolean isForMobile() {
        return forMobile;
    }

    @Override
    public String toString() {
        // Serializes with the shared Gson from ApiModule, so the output depends on how that
        // instance is configured.
        return ApiModule.getInstance().getGson().toJson(this, DtoNotificationSett.class);
    }

    /**
     * Mirrors the JSON inside json_data: a list of event types and a list of actions with their
     * text.
     */
    private class Params {
        @SerializedName("params")
        private List<Type> params;
        @SerializedName("actions")
        private List<Action> actions;

        private class Type {
            @SerializedName(value = "type")
            private int type;
        }

        private class Action {
            @SerializedName(value = "action")
            private int action;
            @SerializedName("text_message")
            private String message;
        }
    }

}
