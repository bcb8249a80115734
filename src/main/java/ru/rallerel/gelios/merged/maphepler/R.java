package ru.rallerel.gelios.merged.maphepler;

public final class R {

    public static final class color {
        public static int button_bg = 2131099697;
        public static int colorBlack = 2131099711;
        public static int colorGreen = 2131099716;
        public static int colorPalette1 = 2131099719;
        public static int colorPalette16 = 2131099723;
        public static int colorPalette5 = 2131099735;
        public static int colorRed = 2131099742;
        public static int colorYellow = 2131099745;
        public static int colorZoneFill = 2131099746;
        public static int colorZoneStroke = 2131099747;
        public static int map_cluster_marker_text = 2131100451;
        public static int track_marker = 2131100704;
        public static int track_marker_accent = 2131100705;

        private color() {
        }
    }

    public static final class dimen {
        public static int icon_height = 2131165354;
        public static int icon_map_offset = 2131165355;
        public static int icon_width = 2131165356;
        public static int map_cluster_marker_label_size = 2131166069;
        public static int zoneStrokeWidth = 2131166360;
        public static int zoneTextSize = 2131166361;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int baloon_map_bg = 2131230847;
        public static int ic_arrow_direction = 2131230921;
        public static int ic_center_geofence_and_name_colored = 2131230938;
        public static int ic_center_geofence_colored = 2131230939;
        public static int ic_center_geofences_and_name = 2131230940;
        public static int ic_center_geofences_bg = 2131230943;
        public static int ic_chronology_info_duration = 2131230951;
        public static int ic_chronology_info_quantity = 2131230952;
        public static int ic_chronology_info_time = 2131230953;
        public static int ic_default_car = 2131230963;
        public static int ic_direction_arrow_track = 2131230964;
        public static int ic_drain_selector = 2131230969;
        public static int ic_finish_pin = 2131230983;
        public static int ic_finish_pin_active = 2131230984;
        public static int ic_finish_selector = 2131230987;
        public static int ic_fuel_drain_pin_bg = 2131230988;
        public static int ic_fuel_filling_pin_bg = 2131230989;
        public static int ic_history_unit_filling_off = 2131231020;
        public static int ic_history_unit_parking_off = 2131231022;
        public static int ic_history_unit_theft_off = 2131231024;
        public static int ic_map_moving_indicator = 2131231045;
        public static int ic_map_pin_ignition_indicator = 2131231051;
        public static int ic_map_pin_moves_arrow = 2131231054;
        public static int ic_map_pin_normal = 2131231055;
        public static int ic_map_pin_parking_indicator = 2131231056;
        public static int ic_map_pin_selected = 2131231057;
        public static int ic_map_pin_selector = 2131231058;
        public static int ic_parking_pin_bg = 2131231082;
        public static int ic_parking_selector = 2131231083;
        public static int ic_refill_selector = 2131231092;
        public static int ic_start_pin = 2131231106;
        public static int ic_start_pin_active = 2131231107;
        public static int ic_start_selector = 2131231109;
        public static int ic_stop_pin_bg = 2131231110;
        public static int ic_stop_selector = 2131231111;
        public static int marker_cluster = 2131231211;
        public static int marker_transparent = 2131231214;

        private drawable() {
        }
    }

    public static final class id {
        public static int bubble_description = 2131361938;
        public static int bubble_image = 2131361939;
        public static int bubble_subdescription = 2131361942;
        public static int bubble_title = 2131361943;
        public static int ivIgnition = 2131362223;
        public static int ivMovingIndication = 2131362226;
        public static int ivUnitIcon = 2131362235;
        public static int tvCount = 2131362669;
        public static int tvGeofenceName = 2131362686;
        public static int tvInfo = 2131362688;

        private id() {
        }
    }

    public static final class layout {
        public static int item_unit_marker = 2131558521;
        public static int map_fuel_bubble = 2131558534;
        public static int map_start_track_bubble = 2131558535;
        public static int map_stop_bubble = 2131558536;
        public static int yandex_cluster = 2131558653;
        public static int yandex_geofence_marker = 2131558654;

        private layout() {
        }
    }

    public static final class string {
        public static int days = 2131951766;
        public static int hours = 2131951880;
        public static int minutes = 2131951965;
        public static int months = 2131951966;
        public static int seconds = 2131952180;
        public static int years = 2131952247;

        private string() {
        }
    }

    private R() {
    }
}
