/*
 * Registers the shopping module with the shared online SDK config by reporting the module's name
 * and the request URLs from IndentShoppingApi. On init, after the parent's setup, it configures
 * LogUtils, with output on only in debug builds and only in the app's main process.
 */
package com.soldador.indentshopping

import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.soldador.axxolcomm.OnLineSDKConfig
import com.brararel.base.STBaseConstants

class ShoppingSdkConfig : OnLineSDKConfig {
    private val TAG = javaClass.simpleName
    override fun getApis(): ArrayList<String> {
        // Returns the list itself, not a copy, so a caller that changes it changes
        // IndentShoppingApi.arrayList.
        return IndentShoppingApi.arrayList as ArrayList<String>
    }

    override fun init(application: Application) {
        super.init(application)
        // Other processes skip this setup and keep LogUtils' default configuration.
        if (ProcessUtils.isMainProcess()) {
            initLogUtils()
        }
    }

    private fun initLogUtils() {
        LogUtils.getConfig()
                .setLogSwitch(STBaseConstants.isDebug) // 设置 log 总开关
                .setConsoleSwitch(STBaseConstants.isDebug) // 设置 log 控制台开关
                .setGlobalTag(null) // 设置 log 全局标签
                .setLogHeadSwitch(false) // 设置 log 头信息开关
                .setLog2FileSwitch(false) // 打印 log 时是否存到文件的开关
                .setDir("")
                .setFilePrefix("Axx_LargeClassHomework") // 设置 log 文件前缀
                .setBorderSwitch(false) // 输出日志是否带边框开关
                .setSingleTagSwitch(true) // 一条日志仅输出一条
                .setStackDeep(1) // log 栈深度
                .setStackOffset(0) // 设置栈偏移，比如二次封装的话就需要设置
                .setSaveDays(3) // 设置日志可保留天数
                .addFormatter(object : LogUtils.IFormatter<java.util.ArrayList<*>>() { // 新增 ArrayList 格式化器
                    // An ArrayList logged through LogUtils prints as its toString inside this
                    // fixed wrapper.
                    override fun format(arrayList: java.util.ArrayList<*>): String {
                        return "LogUtils Formatter ArrayList { $arrayList }"
                    }
                })
    }

    override fun configSdkName(): String {
        return "IndentShopping"
    }
}
