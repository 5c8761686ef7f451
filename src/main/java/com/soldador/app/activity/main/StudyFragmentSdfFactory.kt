/*
 * Builds a new SimpleDateFormat in the default locale on each call, so callers never share one
 * formatter's mutable state.
 */
package com.soldador.app.activity.main

import java.text.SimpleDateFormat
import java.util.Locale

internal object StudyFragmentSdfFactory : () -> SimpleDateFormat {

    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("yyyy年MM月dd HH:mm", Locale.getDefault())
    }
}
