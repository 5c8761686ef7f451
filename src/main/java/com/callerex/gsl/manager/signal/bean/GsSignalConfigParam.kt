package com.callerex.gsl.manager.signal.bean

import com.callerex.gsl.common.config.GSBaseManagerConfigParam

/**
 * 信令管理器初始化参数
 */
class GsSignalConfigParam private constructor(
    /** 同一用户在别处登录时，是否把本端踢下线 */
    val enableClientKicked: Boolean
) : GSBaseManagerConfigParam() {

    class Builder {
        private var enableClientKicked = false

        fun enableClientKicked(enable: Boolean): Builder {
            enableClientKicked = enable
            return this
        }

        fun build(): GsSignalConfigParam = GsSignalConfigParam(enableClientKicked)
    }
}
