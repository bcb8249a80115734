/*
 * Checks StopsHelper and TripsHelper on short synthetic tracks, and MeasureConverter on fixed
 * values. Every track message sits at the same point, so only the time and speed pairs decide the
 * outcome. StopsHelper's limits come from PreferencesModel, which is initialised before calculate
 * runs, while TripsHelper's trips are read straight after construction.
 */
package ru.rallerel.gelios_core

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.rallerel.gelios_core.mvp.model.PreferencesModel
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.Point

/**
 * Stops, parkings and trips found in a track, and the unit conversions.
 */
class TrackRulesTest {

    private fun track(vararg timeAndSpeed: Pair<Long, Int>) =
        timeAndSpeed.map { (time, speed) -> Message(time = time, position = Point(55.0, 37.0), speed = speed) }

    @Test
    fun staysLongerThanTheMaximumAreStopsAndThoseBetweenTheLimitsParkings() {
        // The stop limits are 60 and 300 seconds; the other settings return neutral values.
        PreferencesModel.init(object : PreferencesModel.SettingsProxy {
            override fun setSelectAllZones(select: Boolean) {}
            override fun setSelectAllUnits(select: Boolean) {}
            override fun getRefreshInterval() = 0
            override fun getAutomaticUpdate() = false
            override fun commandHistoryPeriod() = 0
            override fun getSelectAllUnits() = false
            override fun getSelectAllZones() = false
            override fun getTrackPointDeviationSpeed() = 0f
            override fun getTrackStopMin() = 60
            override fun getTrackStopMax() = 300
        })
        // Stays of 400 s, 100 s and exactly the minimum 60 s; the last message is not examined.
        val helper = StopsHelper(track(0L to 10, 100L to 0, 500L to 10, 600L to 0, 700L to 10, 800L to 0, 860L to 10, 900L to 10))
        helper.calculate()

        // Zero speed from 100 to 500 lasts 400 s, over the 300 s maximum, so it is a stop; 600 to
        // 700 lasts 100 s, between the limits, so a parking; 800 to 860 lasts exactly 60 s and is
        // expected in neither list.
        assertEquals(listOf(100L to 500L), helper.stops.map { it.beginStopTime to it.endStopTime })
        assertEquals(listOf(600L to 700L), helper.parking.map { it.beginStopTime to it.endStopTime })
    }

    @Test
    fun tripsJoinOverShortStopsAndShortTripsAreDropped() {
        val trips = TripsHelper(track(0L to 0, 100L to 10, 400L to 0, 450L to 10, 700L to 0, 1000L to 10, 1050L to 0, 2000L to 0)).trips

        assertEquals(1, trips.size)
        // Movement starts at index 1 (time 100), the 50 s halt at 400 is bridged, the trip ends at
        // index 4 (time 700), and the 50 s trip from 1000 to 1050 is dropped.
        assertEquals("1 4 100 700", trips[0].let { "${it.startMovIndex} ${it.indx} ${it.startMovTime} ${it.time}" })
    }

    @Test
    fun measuresConvert() {
        // 100 km/h is about 62.14 mph; the round trips check that each pair of conversions undo
        // each other within the tolerance.
        assertEquals(62.1371f, MeasureConverter.kphToMph(100f), 0.001f)
        assertEquals(100f, MeasureConverter.mphToKph(MeasureConverter.kphToMph(100f)), 0.001f)
        assertEquals(0.6214f, MeasureConverter.kmToMiles(1f), 0.001f)
        assertEquals(1f, MeasureConverter.meterToYard(MeasureConverter.yardToMeter(1f)), 0.0001f)
        assertEquals(0.3048f, MeasureConverter.feetToMeter(1f), 0.0001f)
        assertEquals(1f, MeasureConverter.meterToFeet(0.3048f), 0.0001f)
    }
}
