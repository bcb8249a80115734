package ru.rallerel.gelios;

import ru.rallerel.gelios_core.api.ApiConfig;

/**
 * Exposes the timeouts to the core API module through ApiConfig. All timeouts here are in seconds.
 */
public class BaseConfig implements ApiConfig {
    // Режим работы актуальной версии приложения
    public final static ServerTypeEnum SERVER_TYPE = ServerTypeEnum.FIXED;

    // Таймаут соединения в секундах
    public static final int CONNECT_TIMEOUT = 180;
    /**
     * 24 * 3600 = 86400 seconds, one day per chart page.
     */
    public static final int MAX_TIME_FOR_CHART_DATA_PAGE = 24 * 3600; // в секундах

    /**
     * 5 * 60 = 300 seconds. With the 5-second SCAN_CMD_PERIOD below, that is 300 / 5 = 60 periods.
     */
    public static final int SCAN_CMD_TIME = 5 * 60; // в секундах
    public static final int SCAN_CMD_PERIOD = 5; // в секундах

    // Таймаут чтения откликов в секундах
    public static final int READ_TIMEOUT = 180;
    // Таймаут посылки запросов в секундах
    public static final int WRITE_TIMEOUT = 180;
    // Таймаут соединения в секундах при загрузке больших файлов
    // (пока отчетов, потом надо переделать это)
    public static final int LOADER_CONNECT_TIMEOUT = 600;
    // Таймаут чтения откликов в секундах при загрузке больших файлов
    // (пока отчетов, потом надо переделать это)
    public static final int LOADER_READ_TIMEOUT = 600;
    // Таймаут посылки запросов в секундах
    // (пока отчетов, потом надо переделать это)
    public static final int LOADER_WRITE_TIMEOUT = 600;
    // Ширина линии трека без изменений
    public static final int FLAVOR_DEFAULT_TRACK_WIDTH = 5;
    // Запрос пользовательского сообщения при смене состояния ТС
    public static final boolean FLAVOR_EDITABLE_NOTIFICATION = false;
    // Поле пост-комментария при постановке на зону
    public static final boolean FLAVOR_EDITABLE_ZONE = false;

    // возможность выбора устройства для команды
    public static final boolean FLAVOR_GROUP_SELECT_ALLOWED = false;
    // Дефолтные интервал обновления
    public static final int FLAVOR_DEFAULT_UPDATE_INTERVAL = 20;
    // дефолтное состояние переключателя пробок на карте
    public static final boolean FLAVOR_DEFAULT_TRAFFIC_ON = false;
    // режим отображения информации о ТС на карте
    public static final boolean FLAVOR_SHORT_INFO_TIME_SHOWED = false;
    //Показывать профиль для новой версии
    public static final boolean FLAVOR_PROFILE_SHOWED = false;
    // Показывать уведомление на карте
    public static final boolean FLAVOR_SHOW_NOTIFICATION_ON_MAP_ALLOWED = false;
    // Показывать таб счетчиков
    public static final boolean FLAVOR_COUNTERS_ENABLED = false;
    // Добавление юнита в приложении
    public static final boolean FLAVOR_ADD_UNIT_ALLOWED = false;
    // Убираем показ глазика
    public static final boolean FLAVOR_PASSWORD_TOGGLE = false;
    public static final boolean FLAVOR_CUSTOM_REPORT_TYPE = false;
    public static final int MAX_FREE_UNIT_TO_ADD = 3;
    // Показывать статус устройства - ignition, speed, connect, fuel
    public static final boolean FLAVOR_UNIT_STATUS_IN_LIST = false;
    public static final boolean FLAVOR_UNIT_STATUS_FUEL_LEVEL_IN_LIST = false;
    public static final boolean FLAVOR_UNIT_STATUS_IGN_IN_LIST = false;

    public static final boolean FLAVOR_BALANCE_IN_MAP_TITLE = false;

    public static final boolean FLAVOR_TRACK_DIRECTION_MAP = false;

    public static final float POINT_DEVIATION_SPEED = 55.0f;
    public static final boolean FLAVOR_SHOW_FILL_DRAIN_ON_TRACK = false;

    public static final int MAX_SPEED_FOR_TURN = 20;

    public static final boolean DEFAULT_SYSTEM_IS_METRIC = true;

    /**
     * 2 * 24 * 3600 = 172800 seconds, two days per track page.
     */
    public static final int MAX_TIME_FOR_TRACK_DATA_PAGE = 2 * 24 * 3600;

    public static final int MAX_CITY_SPEED = 60;

    // Радиус круга по умолчанию при создании зон
    public static final int DEFAULT_ZONE_RADIUS = 100;

    public static final String DEFAULT_MARKER = "http://media.example/storage/munit.png";

    // Маркер стоит слишком долго если было больше MIN_STOP_MARKER_TIME,
    // но меньше MAX_STOP_MARKER_TIME
    public static final int MIN_STOP_MARKER_TIME = 60; // в секундах
    /**
     * Keep MIN_STOP_MARKER_TIME below this value, or the "too long" range described above is
     * empty.
     */
    public static final int MAX_STOP_MARKER_TIME = 300; // в секундах

    public static final int MARKER_GREEN_COLOR_DELAY = 15;
    public static final int MARKER_YELLOW_COLOR_DELAY = 60;

    public final static String PUSH_TOKEN_APP_NAME = "GeliosMobileNew";
    public final static boolean FLAVOR_SHOW_NEW_INFO_SHEET = false;
    /**
     * Empty strings, not null, are the defaults here. COST_MODE and COST_VALUE below are null, so
     * anything reading them must handle null.
     */
    public final static String DEFAULT_PAYMENT_CODE = "";
    public final static String DEFAULT_PAYMENT_INFO_SERVER_ADDR = "";
    public final static String COST_MODE = null;
    public final static Double COST_VALUE = null;
    // Время, за которе получать историю событий пуш-уведомлений - 30 дней
    public static final int COMMAND_HISTORY_PERIOD = 30 * 24 * 3600;

    // Если после загрузки информационной шторкы перемещать ее под выделенный маркер
    public static final boolean FLAVOR_ZOOM_TO_UNIT_WHEN_INFO_SHOWN = false;

    public final static int MAX_ALLOWED_SPEED = 120;
    public final static int MAX_ALLOWED_ACCELERATION = 20;

    public static final boolean FLAVOR_LOGIN_FOOTER_VISIBLE = true;

    //settings
    public static final boolean FLAVOR_SETTINGS_DOCUMENTATION_VISIBLE = true;
    public static final boolean FLAVOR_SETTINGS_FEEDBACK_VISIBLE = true;

    // Ночное вождение
    public static final int NIGHT_DRIVING_START_TIME = 21;
    /**
     * The start (21) is greater than the end (7), so the night interval wraps past midnight. A
     * plain start <= x < end check would never match.
     */
    public static final int NIGHT_DRIVING_END_TIME = 7;

    public static final int TRACK_DIRECTION_CLUSTER_MAX_ANGLE = 60;

    public static final boolean FLAVOR_SCAN_CMD_EXECUTE = false;

    // Будут ли создаваться зоны в правилах спасения для групп ТС
    public final static boolean SERVER_CREATE_ZONE_MULTI_GROUP = false;

    // кастомные команды по умолчанию выполняются через ТСП
    public static final String DEFAULT_COMMAND_TYPE = "tcp";

    public static final boolean SERVER_SUPPORT_NEW_REPORT_TEMPLATE = true;

    /**
     * These getters read BaseConfig's own constants. A subclass that redeclares a static field
     * with the same name does not change what they return.
     */
    @Override
    public String getPushTokenAppName() {
        return PUSH_TOKEN_APP_NAME;
    }

    @Override
    public int getLoaderConnectTimeout() {
        return LOADER_CONNECT_TIMEOUT;
    }

    @Override
    public int getLoaderReadTimeout() {
        return LOADER_READ_TIMEOUT;
    }

    @Override
    public int getLoaderWriteTimeout() {
        return LOADER_WRITE_TIMEOUT;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @Override
    public int getWriteTimeout() {
        return WRITE_TIMEOUT;
    }

    /**
     * BaseConfig.SERVER_TYPE is FIXED, but Config declares its own SERVER_TYPE as CUSTOM.
     */
    public enum ServerTypeEnum {
        CUSTOM, DYNAMIC, OPTION, FIXED;
    }

}
