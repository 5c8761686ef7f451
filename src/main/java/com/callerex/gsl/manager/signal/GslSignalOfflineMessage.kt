package com.callerex.gsl.manager.signal

/**
 * 进房前发出、进房时补发的信令
 */
class GslSignalOfflineMessage(val type: Int, private val value: String) {
    /** 信令的 JSON */
    fun data(): String = value
}
