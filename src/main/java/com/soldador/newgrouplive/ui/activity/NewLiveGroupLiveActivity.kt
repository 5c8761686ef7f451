package com.soldador.newgrouplive.ui.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO

const val TAG_HomeworkFragment: String = "HomeworkFragment"
/**
 * Runtime permissions listed for the live room: audio recording and camera.
 */
private val LIVE_PERMISSIONS = arrayOf(
    RECORD_AUDIO,
    CAMERA
)
