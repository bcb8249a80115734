/*
 * A FrameLayout that inflates the geofence marker layout into itself and exposes the shown name
 * through a text property.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.geofence.yandex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import ru.rallerel.gelios.merged.maphepler.databinding.YandexGeofenceMarkerBinding

class YandexGeofenceMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = YandexGeofenceMarkerBinding.inflate(LayoutInflater.from(context), this, true)

    var text: String = ""
    set(value) {
        // The TextView is written before the field is stored. The initial empty value is never
        // pushed to the view, because it does not pass through the setter.
        binding.tvGeofenceName.text = value
        field = value
    }
}
