/*
 * Lets a presenter hand the chronology screen its rows and toggle a progress indicator; ListItem
 * is a read-only row with getters only.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

public interface ChronologyView extends View {
    void showData(List<ListItem> data);

    void showProgress(boolean show);

    /**
     * One row of a unit's chronology. Times and durations are in seconds.
     */
    class ListItem {
        private ItemType type;
        private long time;
        private long duration;
        /**
         * Distance, average speed and fuel are boxed and may be null, unlike time and duration,
         * which read 0 when unset.
         */
        private Float distance;
        private Float averageSpeed;
        private Float fuel;
        private String address;

        public ItemType getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public long getDuration() {
            return duration;
        }

        public Float getDistance() {
            return distance;
        }

        public Float getAverageSpeed() {
            return averageSpeed;
        }

        public Float getFuel() {
            return fuel;
        }

        public String getAddress() {
            return address;
        }

        /**
         * The ordinal is used as the list's view type.
         */
        public enum ItemType {
            /**
             * Reordering or inserting constants shifts the ordinals and so the view types.
             */
            Movement, Parking, Stop, Refueling, FuelDischarge
        }
    }
}
