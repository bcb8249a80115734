package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmObject;

/**
 * Realm class of BaseModule; reports themselves are downloaded as files, not stored.
 */
public class Report extends RealmObject {
}
