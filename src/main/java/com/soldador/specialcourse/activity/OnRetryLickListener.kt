/*
 * Single-method callback that ErrorRetry calls after closing its dialog on Retry.
 */
package com.soldador.specialcourse.activity

/**
 * 重试接口
 */
interface OnRetryLickListener {
    fun onRetry()
}
