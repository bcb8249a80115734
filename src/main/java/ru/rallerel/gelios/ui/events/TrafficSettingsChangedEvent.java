package ru.rallerel.gelios.ui.events;

/**
 * Event signalling that the traffic settings have changed.
 */

public class TrafficSettingsChangedEvent {
}
