/*
 * Turns core chronology entries into the UI models used by the unit history list. toUi maps each
 * history entry to a filling, parking or theft point, or to a trip, always unselected and with
 * trips collapsed, taking the id from the caller. MainInfo is rejected by toUi and is handled by
 * mapToTripUi, which builds a trip with id -99, zero mileage and zero duration.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.history.mapper

import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.ExpandUi
import ru.rallerel.gelios.merged.maphepler.adapter.chronology.model.UnitChronologyUi
import ru.rallerel.gelios_core.UnitChronology

fun UnitChronology.toUi(id: Int): UnitChronologyUi {
	// The when has no else branch, so it must cover every UnitChronology subtype. A new subtype
	// will not compile until it is mapped here. MainInfo throws an IllegalStateException through
	// error().
	return when(this) {
		is UnitChronology.Filling -> UnitChronologyUi.Point.Filling(
			id = id,
			selected = false,
			timeStart = this.timeStart,
			address = this.address,
			coordsStart = this.coordsStart,
			fuelVolume = this.fuelVolume
		)
		is UnitChronology.Parking -> UnitChronologyUi.Point.Parking(
			id = id,
			selected = false,
			timeStart = this.timeStart,
			coordsStart = this.coordsStart,
			address = this.address,
			duration = this.duration,
			engineHours = this.engineHours
		)
		is UnitChronology.Theft -> UnitChronologyUi.Point.Theft(
			id = id,
			selected = false,
			timeStart = this.timeStart,
			address = this.address,
			coordsStart = this.coordsStart,
			fuelVolume = this.fuelVolume
		)
		is UnitChronology.Trip -> UnitChronologyUi.Trip(
			id = id,
			selected = false,
			timeStart = this.timeStart,
			coordsStart = this.coordsStart,
			expanded = false,
			mileage = this.mileage,
			maxSpeed = this.maxSpeed,
			duration = this.duration,
			track = this.track,
			expand = ExpandUi(
				fuelConsumption = this.expand.fuelConsumption,
				avgFuelConsumption = this.expand.avgFuelConsumption
			)
		)
		is UnitChronology.MainInfo -> error("Main info cannot be added to history list")
	}
}

/**
 * The fuel figures are read straight from MainInfo, not from an expand block.
 */
fun UnitChronology.MainInfo.mapToTripUi() = UnitChronologyUi.Trip(
	id = -99,
	selected = false,
	timeStart = this.timeStart,
	coordsStart = this.coordsStart,
	expanded = false,
	mileage = 0.0,
	maxSpeed = this.maxSpeed,
	duration = 0,
	track = this.track,
	expand = ExpandUi(
		fuelConsumption = this.fuelConsumption,
		avgFuelConsumption = this.avgFuelConsumption
	)
)
