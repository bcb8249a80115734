package ru.rallerel.gelios;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.rallerel.gelios.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gelios";
  public static final int VERSION_CODE = 208;
  public static final String VERSION_NAME = "2.15.28";
  public static final String PUSH_TOKEN_KEY = "GeliosMobileNew";
  public static final String YANDEX_KEY = "YOUR_YANDEX_MAPKIT_KEY";
}
