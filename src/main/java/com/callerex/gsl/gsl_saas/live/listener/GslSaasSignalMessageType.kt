package com.callerex.gsl.gsl_saas.live.listener

/*
 * @Description 信令消息类型
 */
object GslSaasSignalMessageType {

    /**
     * 1012201 	(设备状态变更)视频
     */
    const val USER_DEVICE_STATUS_CHANGE = 1012201
}
