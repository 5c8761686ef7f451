package com.velnevio.videolibrary

import android.app.Application

/**
 * Holds the Application for the video library's players.
 */
object VideoApp {
    private var app: Application? = null

    @JvmStatic
    fun setApp(application: Application) {
        app = application
    }
}
