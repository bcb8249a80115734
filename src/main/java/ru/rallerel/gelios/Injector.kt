/*
 * Holds objects that are shared across screens for the process lifetime. These are a nullable
 * chronology manager, a replaceable unit info callback that falls back to a no-op stub, and a
 * lazily created geofence callback. Clearing the map fragment scope resets the first two, while
 * the geofence callback is kept once it is created.
 */
package ru.rallerel.gelios

import ru.rallerel.gelios.ui.newscreens.MapChronologyManager
import ru.rallerel.gelios.ui.newscreens.geofences.main.GeofenceCallback
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.maincontent.UnitInfoCallback

object Injector {

    var mapChronologyManager: MapChronologyManager? = null

    /**
     * A no-op default, so callers can invoke unitInfoCallback without null checks.
     */
    private val UNIT_INFO_CALLBACK_STUB: UnitInfoCallback = object : UnitInfoCallback {

        override fun onBottomPaddingChanged(padding: Int) {}

        override fun onHidden() {}

        override fun switchUnitFollowing(follow: Boolean) {}

    }
    var unitInfoCallback = UNIT_INFO_CALLBACK_STUB

    val geofenceCallback: GeofenceCallback by lazy { GeofenceCallback() }

    fun clearMapFragmentScopeRefs() {
        unitInfoCallback = UNIT_INFO_CALLBACK_STUB
        mapChronologyManager = null
    }
}
