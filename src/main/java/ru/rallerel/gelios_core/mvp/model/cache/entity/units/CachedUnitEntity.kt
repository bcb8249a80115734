package ru.rallerel.gelios_core.mvp.model.cache.entity.units

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "units")
data class CachedUnitEntity(

    // Идентификатор
    @PrimaryKey
    val id: Long,

    // признак заглушки
    @ColumnInfo(name = "is_stub")
    val isStub: Boolean,

    // наименование
    val name: String,

    // номер телефона
    val phone: String?,

    // иконка
    val icon: String?,

    // Последнее сообщение
    @ColumnInfo(name = "last_message")
    val lastMessage: String?,

    // ФИО водителя
    @ColumnInfo(name = "driver_name")
    val driverName: String?,

    // Телефон водителя
    @ColumnInfo(name = "driver_phone")
    val driverPhone: String?,

    // Доп. параметры
    @ColumnInfo(name = "sensors_info")
    val sensorsInfo: String,

    // Кастомное поле
    val custom: String?,

    // Список возможных команд
    val cmd: String?,

    // Признак того, что объект свободен
    @ColumnInfo(name = "is_free")
    val isFree: Boolean,

    // Время последней загрузки в кэш
    @ColumnInfo(name = "load_time")
    val loadTimeStamp: Long,

    // Актуальные координаты
    @ColumnInfo(name = "is_location_valid")
    val isLocationValid: Boolean,

    // Пробег
    val mileage: Double?,

    // Общий пробег
    val odometer: Double?,

    @ColumnInfo(name = "create_fields")
    val cf: String,
)
