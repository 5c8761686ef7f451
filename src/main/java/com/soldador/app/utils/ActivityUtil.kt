package com.soldador.app.utils

import com.solvadex.utils.ActivityCollector

object ActivityUtil {

    /**
     * Whether a screen of this class is open and not finishing (screens are tracked by
     * ActivityCollector).
     */
    @JvmStatic
    fun isActivityActive(clazz: Class<*>): Boolean {
        val stack = ActivityCollector.mActivityStack ?: return false
        return stack.any { it != null && it.javaClass == clazz && !it.isFinishing && !it.isDestroyed }
    }
}
