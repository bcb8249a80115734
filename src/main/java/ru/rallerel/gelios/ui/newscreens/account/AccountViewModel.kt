package ru.rallerel.gelios.ui.newscreens.account
