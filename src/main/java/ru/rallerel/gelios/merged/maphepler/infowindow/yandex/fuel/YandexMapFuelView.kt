/*
 * Inflates the fuel bubble layout into this LinearLayout and exposes three text properties, each
 * of which writes straight into its matching TextView.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.yandex.fuel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import ru.rallerel.gelios.merged.maphepler.R

internal class YandexMapFuelView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attr, defStyleAttr, defStyleRes) {

    init {
        // This runs before any setter can be called, so findViewById in the setters finds the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.map_fuel_bubble, this, true)
    }

    /**
     * The initial empty string is stored without running the setter, so the TextView keeps the
     * layout's own text until a value is assigned.
     */
    var title: String = ""
        set(value) {
            findViewById<TextView>(R.id.bubble_title).text = value
            field = value
        }

    var description: String = ""
        set(value) {
            findViewById<TextView>(R.id.bubble_description).text = value
            field = value
        }

    var subDescription: String = ""
        set(value) {
            findViewById<TextView>(R.id.bubble_subdescription).text = value
            field = value
        }
}
