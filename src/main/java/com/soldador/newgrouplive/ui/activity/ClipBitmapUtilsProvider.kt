/*
 * Holds a factory returning a new ClipBitmapUtils each time invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.utils.ClipBitmapUtils

internal val ClipBitmapUtilsProvider=
    fun(): ClipBitmapUtils = ClipBitmapUtils()
