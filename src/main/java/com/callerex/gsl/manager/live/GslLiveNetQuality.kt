package com.callerex.gsl.manager.live

/**
 * 网络质量：0 未知，1 极好 … 5 很差，6 断开
 */
class GslLiveNetQuality {
    var userId: String? = null
    var quality: Int = 0

    override fun toString(): String = "GslLiveNetQuality(userId=$userId, quality=$quality)"
}
