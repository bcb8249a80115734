package ru.rallerel.gelios.ui.events;

/**
 * Event signalling that the map settings have changed.
 */

public class MapSettingsChangedEvent {
}
