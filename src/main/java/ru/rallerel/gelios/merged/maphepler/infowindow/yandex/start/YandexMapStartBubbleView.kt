/*
 * A LinearLayout holding the start bubble layout, with title mirrored into its bubble_title
 * TextView.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.yandex.start

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.rallerel.gelios.merged.maphepler.R

class YandexMapStartBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * With attachToRoot true, inflate adds the layout as children and returns this same view.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.map_start_track_bubble, this, true)

    /**
     * The getter returns the cached field, not the TextView's text.
     */
    var title: String = ""
        set(value) {
            (view.findViewById(R.id.bubble_title) as TextView).text = value
            field = value
        }
}
