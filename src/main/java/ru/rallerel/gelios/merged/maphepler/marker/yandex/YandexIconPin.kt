/*
 * Pairs the two Yandex map images a pin shows when unfocused and when focused.
 */
package ru.rallerel.gelios.merged.maphepler.marker.yandex

import com.yandex.runtime.image.ImageProvider

data class YandexIconPin(
    val unfocused: ImageProvider,
    val focused: ImageProvider
)
