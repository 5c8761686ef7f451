/*
 * Carries one message from PluginManager to plugins; all fields are lateinit and must be set
 * before being read.
 */
package com.callerex.gsl.gsl_saas.plugin

/**
 * @Desc:插件消息
 */
class PluginMessage {
    /**
     * 目标插件名称
     */
    lateinit var targetPluginName: String
    /**
     * 消息类型
     */
    lateinit var type: String
    /**
     * 消息值
     */
    lateinit var value: Any

    /**
     * Reads every field, so it throws if any field is still unset.
     */
    override fun toString(): String {
        return "PluginMessage(targetPluginName='$targetPluginName', type='$type', value=$value)"
    }
}
