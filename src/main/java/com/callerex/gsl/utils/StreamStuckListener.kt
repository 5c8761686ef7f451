package com.callerex.gsl.utils

/**
 * 连续卡顿提醒
 */
interface StreamStuckListener {
    fun onRemoteDownStuck()

    fun onLocalUpStuck()
}
