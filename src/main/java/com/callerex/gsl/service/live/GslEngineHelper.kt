package com.callerex.gsl.service.live

import com.callerex.gsl.common.express.GslBuriedPointExpress

/**
 * 引擎的频道记录：加入频道时把频道号放进埋点公共参数，清理时移除
 */
internal class GslEngineHelper {
    fun setChannelId(channelId: String) {
        GslBuriedPointExpress.commonParamMap["CHID"] = channelId
    }

    fun clean() {
        GslBuriedPointExpress.commonParamMap.remove("CHID")
    }
}
