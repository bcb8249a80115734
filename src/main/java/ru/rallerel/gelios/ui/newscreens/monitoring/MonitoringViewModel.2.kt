package ru.rallerel.gelios.ui.newscreens.monitoring
