package io.github.pelrato.maphelper

import android.content.Context

/**
 * One-time set-up of a map provider, run from the Application with its context.
 */
interface MapApplicationInitializer {

    fun initialize(applicationContext: Context)
}
