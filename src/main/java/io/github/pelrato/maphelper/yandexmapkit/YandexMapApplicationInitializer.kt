/*
 * Application initializer that gives its API key to MapKitFactory when initialize is called.
 */
package io.github.pelrato.maphelper.yandexmapkit

import android.content.Context

import com.yandex.mapkit.MapKitFactory

import io.github.pelrato.maphelper.MapApplicationInitializer

internal class YandexMapApplicationInitializer(
    private val apiKey: String
) : MapApplicationInitializer {

    override fun initialize(applicationContext: Context) {
        MapKitFactory.setApiKey(apiKey)
    }

}
