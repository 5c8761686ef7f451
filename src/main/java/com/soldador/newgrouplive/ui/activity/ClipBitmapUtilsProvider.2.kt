package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.utils.ClipBitmapUtils

/**
 * Factory for ClipBitmapUtils; every call returns a newly constructed object.
 */
object ClipBitmapUtilsProvider : () -> ClipBitmapUtils {
    override fun invoke(): ClipBitmapUtils {
        return ClipBitmapUtils()
    }
}
