package com.callerex.gsl.common

/**
 * 结果回调
 */
interface GslCallback {
    fun onSuccess()

    fun onFailure(e: GslException)

    companion object {
        /**
         * 以两个函数构造回调
         */
        @JvmStatic
        fun onEvent(success: () -> Unit, failure: (GslException) -> Unit): GslCallback =
            object : GslCallback {
                override fun onSuccess() = success()
                override fun onFailure(e: GslException) = failure(e)
            }

        /**
         * 只关心成功的回调
         */
        @JvmStatic
        fun onSuccess(success: () -> Unit): GslCallback = onEvent(success) {}
    }
}
