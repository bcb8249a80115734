/*
 * Describes one interval on a track: start and end times, a coordinates string and a duration
 * given as text.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Объект для хранения временного промежутка
 */
public class DtoTrackStops {

    /**
     * Primitive longs, so missing times read as 0; no unit conversion happens here.
     */
    @Expose
    @SerializedName("time_start")
    private long timeStart;
    @Expose
    @SerializedName("time_end")
    private long timeEnd;
    @Expose
    @SerializedName("coords")
    private String pointString;
    /**
     * Duration stays text and is not derived from the two times.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public String getPointString() {
        return pointString;
    }

    public String getDuration() {
        return duration;
    }
}
