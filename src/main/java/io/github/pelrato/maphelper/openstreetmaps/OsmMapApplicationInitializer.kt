/*
 * Sets up osmdroid's global configuration for the application. The package name becomes the user
 * agent, storage moves under the app's files directory on Android 10 and later, and settings are
 * then loaded from the default shared preferences.
 */
package io.github.pelrato.maphelper.openstreetmaps

import android.content.Context
import android.os.Build

import androidx.preference.PreferenceManager

import io.github.pelrato.maphelper.MapApplicationInitializer

import java.io.File

import org.osmdroid.config.Configuration

class OsmMapApplicationInitializer : MapApplicationInitializer {

    override fun initialize(applicationContext: Context) {
        val conf = Configuration.getInstance()

        conf.userAgentValue = applicationContext.packageName

        // keep the osmdroid base path and tile cache in the app's files directory on Android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(applicationContext.filesDir, "osmdroid").apply {
                mkdirs()
                conf.osmdroidBasePath = this
                // The tile cache is built from the base path assigned on the line above, so that
                // assignment must come first.
                conf.osmdroidTileCache = File(conf.osmdroidBasePath, "tiles").apply { mkdirs() }
            }
        }

        conf.load(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext))
    }

}
