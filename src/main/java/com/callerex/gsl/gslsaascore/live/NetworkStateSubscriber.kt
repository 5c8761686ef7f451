/*
 * Registers a NetToolsUtil network-change listener that forwards each status code to the
 * activity's signal center via sendNetworkStatus.
 */
package com.callerex.gsl.gslsaascore.live

class NetworkStateSubscriber(private val activity: GSLLive1V1Activity): ()-> Unit {
    override fun invoke() {
        //注册监听网络状态监听器
        com.callerex.gsl.common.utils.NetToolsUtil.getInstance().registerNetChange(
            activity,
            object : com.callerex.gsl.common.utils.NetToolsUtil.NetChangeListener {
                override fun onNetChange(status: Int) {
                    // gslSignalCenter is read on every change rather than captured once at
                    // registration.
                    activity.sendNetworkStatus(activity.gslSignalCenter, status)
                }
            })
    }

}
