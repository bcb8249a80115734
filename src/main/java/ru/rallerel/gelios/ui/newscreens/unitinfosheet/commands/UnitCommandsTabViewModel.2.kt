package ru.rallerel.gelios.ui.newscreens.unitinfosheet.commands
