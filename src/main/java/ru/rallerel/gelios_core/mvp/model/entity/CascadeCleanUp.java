package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * NotificationSett implements this with an empty body, so cleanUp removes nothing there.
 */
public interface CascadeCleanUp {

    /**
     * Метод удаления всех рекурсивно зависимых объектов
     */
    void cleanUp();
}
