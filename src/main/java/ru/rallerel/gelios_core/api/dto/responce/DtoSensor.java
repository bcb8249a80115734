package ru.rallerel.gelios_core.api.dto.responce;

/**
 * Объект типа данных Датчик
 */
//Не обрабатывается
public class DtoSensor {
}
