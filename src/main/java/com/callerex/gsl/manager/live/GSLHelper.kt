package com.callerex.gsl.manager.live

import com.callerex.gsl.api.API
import io.reactivex.disposables.Disposable

/**
 * 直播辅助方法
 */
object GSLHelper {
    /**
     * 获取服务器时间（毫秒）
     */
    @JvmStatic
    fun getServerTime(callback: IGslServerTimeCallback): Disposable =
        API.create(GslLiveAPI::class.java).getServerTime().subscribe({
            callback.onSuccess(it["time"] ?: 0L)
        }, {
            val e = API.toGslException(it)
            callback.onFailure(e.code, e.message)
        })
}
