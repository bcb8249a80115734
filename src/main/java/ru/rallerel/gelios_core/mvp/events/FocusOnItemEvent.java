package ru.rallerel.gelios_core.mvp.events;

/**
 * Asks the map to follow a unit or a zone; the id -1 stops following.
 */
public class FocusOnItemEvent {

    public enum ItemType {
        UNIT,
        ZONE
    }

    private final long id;
    private final ItemType type;

    public FocusOnItemEvent(long id, ItemType type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }
}
