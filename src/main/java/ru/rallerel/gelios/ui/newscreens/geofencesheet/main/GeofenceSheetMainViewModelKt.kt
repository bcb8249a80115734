package ru.rallerel.gelios.ui.newscreens.geofencesheet.main
