/*
 * Declares access to a DNS value, login, password, authorization checks, logout, language and time
 * zone.
 */
package ru.rallerel.gelios_core.mvp.model;

public interface LoginManager {

    String getDns();
    String getLogin();
    String getPassword();
    Boolean isAuthorised();
    Boolean isAuthorized(String pass);
    void logOut();
    String getLanguage();
    String getTimeZone();

}
