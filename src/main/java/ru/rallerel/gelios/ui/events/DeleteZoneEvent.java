/*
 * Carries a single long id, set at construction and read through getId.
 */
package ru.rallerel.gelios.ui.events;

public class DeleteZoneEvent {

    long id;

    public long getId() {
        return id;
    }

    public DeleteZoneEvent(long id) {
        this.id = id;
    }
}
