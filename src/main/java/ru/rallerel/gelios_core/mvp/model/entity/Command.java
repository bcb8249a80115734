package ru.rallerel.gelios_core.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A command sent to a unit. Times are in seconds; a command is executed once it has an execution
 * time. name and nameUnit are filled on the device.
 */
public class Command {
    @SerializedName("id")
    private long id = -1;
    @SerializedName("id_unit")
    private long idUnit;
    @SerializedName("cmd")
    private String text;
    @SerializedName("type")
    private String type;
    @SerializedName("time_cmd")
    private long timeSend;
    @SerializedName("time_exec")
    private long timeExecute;
    private String name;
    private String nameUnit;

    public Command() {
    }

    public Command(long id, long idUnit, String name, String text, String type) {
        this.id = id;
        this.idUnit = idUnit;
        this.name = name;
        this.text = text;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public long getIdUnit() {
        return idUnit;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    /**
     * The time the command stands at in the history: when it was sent.
     */
    public long getTime() {
        return timeSend;
    }

    public long getTimeExecute() {
        return timeExecute;
    }

    public boolean isExecuted() {
        return timeExecute > 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameUnit() {
        return nameUnit;
    }

    public void setNameUnit(String nameUnit) {
        this.nameUnit = nameUnit;
    }
}
