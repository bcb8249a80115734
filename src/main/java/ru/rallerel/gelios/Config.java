/*
 * Flavor configuration that extends BaseConfig, redeclares several of its static constants (mostly
 * turning feature flags on) and fills the server list. Static fields are hidden rather than
 * overridden, so code reading Config.X gets these values. Code reading BaseConfig.X, including
 * BaseConfig's own getters, still sees the base ones.
 */
package ru.rallerel.gelios;

import android.util.Pair;

import java.util.ArrayList;

public class Config extends BaseConfig {

    // Если передаем только имя сервера, заменяем символ %s в следующей строчке
    private static final String DEFAULT_SDK_SERVER_ADDR = "admin.tracking.example";
    public static final String DEFAULT_SDK_SERVER_ADDR_TEMPLATE = "https://%s/sdk/";

    public static final ServerTypeEnum SERVER_TYPE = ServerTypeEnum.CUSTOM;

    /**
     * Filled by the static block below. Static initializers run in source order, so the list
     * already exists when the block adds to it.
     */
    public static final ArrayList<Pair<Integer, String>> Servers = new ArrayList<>();
    public static final boolean FLAVOR_EDITABLE_ZONE = true;

    public static final boolean FLAVOR_BALANCE_IN_MAP_TITLE = true;

    public static final boolean FLAVOR_COUNTERS_ENABLED = true;

    public static final boolean FLAVOR_PASSWORD_TOGGLE = true;

    public static final boolean FLAVOR_CUSTOM_REPORT_TYPE = true;

    public static final boolean FLAVOR_UNIT_STATUS_IN_LIST = true;
    public static final boolean FLAVOR_UNIT_STATUS_FUEL_LEVEL_IN_LIST = true;
    public static final boolean FLAVOR_UNIT_STATUS_IGN_IN_LIST = true;
    public static final boolean FLAVOR_TRACK_DIRECTION_MAP = true;
    public static final boolean FLAVOR_SHOW_FILL_DRAIN_ON_TRACK = true;

    public static final boolean FLAVOR_WITH_YANDEX_MAPS = true;

    public static final boolean FLAVOR_GROUP_SELECT_ALLOWED = true;

    public static final boolean FLAVOR_SCAN_CMD_EXECUTE = true;

    static {
        Servers.add(new Pair<Integer, String>(0, DEFAULT_SDK_SERVER_ADDR));
    }

    public static final boolean FLAVOR_SHOW_VERSION_ON_LOGIN_SCREEN = true;
    public static final boolean FLAVOR_EDITABLE_NOTIFICATION = true;

    public static final boolean FLAVOR_SHOW_NEW_INFO_SHEET = true;

    public static final boolean FLAVOR_SHOW_NOTIFICATION_ON_MAP_ALLOWED = true;
}
