/*
 * Hosts the inflated cluster layout in a FrameLayout, so map code can set its views and pass the
 * whole view to the map as a cluster image.
 */
package ru.rallerel.gelios.merged.maphepler.adapter.units.yandex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ru.rallerel.gelios.merged.maphepler.databinding.YandexClusterBinding

class YandexUnitClusterCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Attached to this view at once, so callers can use binding right away.
     */
    val binding: YandexClusterBinding = YandexClusterBinding.inflate(LayoutInflater.from(context), this, true)
}
