package com.callerex.gsl.gsl_saas_common.utils

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import io.reactivex.CompletableEmitter

/**
 * 把 Rx 的 Completable 发射器当作 GSL 回调：成功即完成，失败即以该异常出错
 */
fun CompletableEmitter.asGslCallback(): GslCallback = object : GslCallback {
    override fun onSuccess() = onComplete()

    override fun onFailure(e: GslException) {
        tryOnError(e)
    }
}
