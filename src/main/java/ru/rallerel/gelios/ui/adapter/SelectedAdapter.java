/*
 * Contract for adapters that let the user pick units. They expose the ids and names chosen so far,
 * take a filter string, and report taps on a unit or group through OnUnitClicked.
 */
package ru.rallerel.gelios.ui.adapter;

import java.util.Set;

public interface SelectedAdapter {

    interface OnUnitClicked {
        void onUnitSelected(long id, String name);

        void onGroupOfUnitSelected(long id);

        /**
         * Listener that ignores every call, for callers that need no callbacks.
         */
        OnUnitClicked NULL = new OnUnitClicked() {
            public void onUnitSelected(long id, String name) {
                //do nothing
            }

            public void onGroupOfUnitSelected(long id) {
                //do nothing
            }
        };
    }

    Set<Long> getSelectedIds();

    Set<String> getSelectedNames();

    void setFilter(String filter);
}
