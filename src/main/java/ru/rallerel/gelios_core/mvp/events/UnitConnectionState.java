package ru.rallerel.gelios_core.mvp.events;

/**
 * события соединения с юнитом
 *
 *
 */

public enum UnitConnectionState {
    //Соединение выключено пользователем
    DISABLED,
    //Соединение установлено
    CONNECTED,
    //Произошла разрыв
    DISCONNECTED;
}
