/*
 * Extends a track interval with a fuel volume.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

public class DtoTrackFuel extends DtoTrackStops {
    /**
     * Filled from fuel_theft or fuel_filling; if both appear, the later key wins.
     */
    @SerializedName(value = "fuel_theft", alternate = "fuel_filling")
    private float volume;

    public float getVolume() {
        return volume;
    }
}
