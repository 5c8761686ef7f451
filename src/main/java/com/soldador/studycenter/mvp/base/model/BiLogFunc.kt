/*
 * Logging contract: an omitted value defaults to an empty string and an omitted tag to "default".
 */
package com.soldador.studycenter.mvp.base.model

/**
 * 埋点
 */
interface BiLogFunc {
    fun collectClickLog(key: String, value: String = "")

    fun collectPageLog(key: String, value: String = "")

    fun log(value: Any?, tag: String = "default")

    fun error(value: Any?, tag: String = "default")
}
