package ru.rallerel.gelios.ui.newscreens.geofences.grouped
