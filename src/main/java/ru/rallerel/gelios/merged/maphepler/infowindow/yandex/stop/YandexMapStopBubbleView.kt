/*
 * A LinearLayout holding the stop bubble layout, with title and description mirrored into its two
 * TextViews.
 */
package ru.rallerel.gelios.merged.maphepler.infowindow.yandex.stop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.rallerel.gelios.merged.maphepler.R

class YandexMapStopBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflate with attachToRoot true adds the layout as children of this view and returns this
     * view.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.map_stop_bubble, this, true)

    var title: String = ""
        set(value) {
            (view.findViewById(R.id.bubble_title) as TextView).text = value
            field = value
        }

    /**
     * Each set looks up bubble_description anew; the getter returns the cached field.
     */
    var description: String = ""
        set(value) {
            (view.findViewById(R.id.bubble_description) as TextView).text = value
            field = value
        }
}
