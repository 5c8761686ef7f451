/*
 * Holds URL constants; CHECK_LOG is composed from HOST at compile time, so changing HOST also
 * changes it.
 */
package com.soldador.online.elk_log.api

object OnLineAPI {

    const val HOST:String = "https://logcollect.example"
    const val CHECK_LOG:String = "$HOST/collect/log/check/online?strict=false"
}
