package com.velnevio

import com.blankj.utilcode.util.LogUtils

/** Any code but the service's "SUCCESS" (in any letter case), null included, is a failure. */
fun String?.isFail(): Boolean = this == null || !equals("SUCCESS", true)

fun logD(msg: String) {
    LogUtils.d(msg)
}

fun logE(msg: String) {
    LogUtils.e(msg)
}
