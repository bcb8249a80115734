package ru.rallerel.gelios.ui.events;

/**
 * Units or zones changed and the map data must be refreshed.
 */
public class UpdateMapUnitAndZoneEvent {

    /**
     * No fields to set; receivers react to the event type alone.
     */
    public UpdateMapUnitAndZoneEvent() {
        
    }
}
