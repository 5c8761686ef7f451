/*
 * Carries plugin parameters, of which the nullable playType is the only one.
 */
package com.callerex.gsl.gsl_saas.bean

data class PluginParams(
    var playType: Int?      //播放类型
)
