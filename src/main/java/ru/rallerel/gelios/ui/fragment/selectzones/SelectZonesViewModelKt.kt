package ru.rallerel.gelios.ui.fragment.selectzones
