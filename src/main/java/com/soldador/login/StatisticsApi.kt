/*
 * Holds event codes for statistics logging, here the one for the privacy dialog.
 */
package com.soldador.login

object StatisticsApi {
    /**
     * 隐私协议弹窗日志
     */
    const val privacyPolicyDialog: String = "XSD_352"
}
