/*
 * Declares a Realm library module that bundles the thirteen listed entity classes into one schema
 * that a Realm configuration can include.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.annotations.RealmModule;

import ru.rallerel.gelios_core.mvp.model.RealmLong;

@RealmModule(classes = {Group.class, Report.class, Unit.class, Sensor.class, Geozone.class, GroupOfZone.class,
        Point.class, Message.class, SensorInfo.class, RealmLong.class, User.class, NotificationSett.class,
CustomField.class}, library = true)
public class BaseModule {
}
