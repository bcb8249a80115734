/*
 * Supplies timeouts for regular and loader HTTP clients, plus an app name for push tokens.
 */
package ru.rallerel.gelios_core.api;

public interface ApiConfig {

  int getConnectTimeout();

  int getReadTimeout();

  int getWriteTimeout();

  int getLoaderConnectTimeout();

  int getLoaderReadTimeout();

  int getLoaderWriteTimeout();


  String getPushTokenAppName();
}
