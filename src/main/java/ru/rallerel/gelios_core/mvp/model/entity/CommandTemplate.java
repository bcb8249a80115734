package ru.rallerel.gelios_core.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A command the unit accepts: text is sent over the channel named by type.
 */
public class CommandTemplate {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("cmd")
    private String text;
    @SerializedName("type")
    private String type;

    public CommandTemplate(long id, String name, String text, String type) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.type = type;
    }

    /**
     * Typed text with no template behind it.
     */
    public CommandTemplate(String text, String type) {
        this(0, null, text, type);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
