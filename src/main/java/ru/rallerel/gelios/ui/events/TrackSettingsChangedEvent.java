package ru.rallerel.gelios.ui.events;

/**
 * Event signalling that the track settings have changed.
 */

public class TrackSettingsChangedEvent {
}
