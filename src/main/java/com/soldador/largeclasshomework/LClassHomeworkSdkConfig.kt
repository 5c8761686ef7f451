/*
 * Registers the homework SDK with the shared online SDK setup: it supplies the SDK name and the
 * API list, and on init it first runs the base init, then, only in the app's main process, starts
 * the X5 web core and configures LogUtils. The X5 callbacks only write to the Android log.
 */
package com.soldador.largeclasshomework

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.soldador.axxolcomm.OnLineSDKConfig
import com.brararel.base.STBaseConstants
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

class LClassHomeworkSdkConfig : OnLineSDKConfig {

    /**
     * 本类TAG
     */
    private val TAG = this::class.java.simpleName


    override fun getApis(): ArrayList<String> {
        // Returns the object's own list through a cast, not a copy, so URLs added later through
        // LargeClassHomeworkApi.add are visible here.
        return LargeClassHomeworkApi.arrayList as ArrayList<String>
    }

    override fun init(application: Application) {
        super.init(application)


        // Other processes of the app skip X5 and LogUtils setup and get only the base init.
        if (ProcessUtils.isMainProcess() ){
            //仅在主进程中初始化X5和日志
            initX5(application)
            initLogUtils()
        }
    }

    private fun initX5(application: Application) {

        Log.i(TAG, "X5开始初始化")

        // The download, version and listener settings are applied before initX5Environment so they
        // are in place when the environment starts.
        QbSdk.setDownloadWithoutWifi(true)

        QbSdk.setCoreMinVersion(45912)

        QbSdk.setTbsListener(object : TbsListener{
            override fun onDownloadFinish(stateCode: Int) {
                Log.i(TAG,"onDownloadFinish -> $stateCode")
            }

            override fun onInstallFinish(stateCode: Int) {
                Log.i(TAG,"onInstallFinish -> $stateCode")
            }

            override fun onDownloadProgress(progress: Int) {
                Log.i(TAG,"onDownloadProgress -> $progress")
            }
        })

        /**x5內核初始化接口  */
        QbSdk.initX5Environment(application, object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(isX5: Boolean) {
                // x5是否初始化成功
                Log.i(TAG, "MTbsLogClient onViewInitFinished $isX5")
            }

            override fun onCoreInitFinished() {
                Log.i(TAG, "MTbsLogClient onCoreInitFinished")
            }
        })
    }
    /**
     * 初始化 LogUtils
     */
    private fun initLogUtils() {


        LogUtils.getConfig()//设置日志输出工具
            .setLogSwitch(STBaseConstants.isDebug)
            .setConsoleSwitch(STBaseConstants.isDebug)
            .setGlobalTag(null)
            .setLogHeadSwitch(false)
            .setLog2FileSwitch(false)
            .setDir("")
            .setFilePrefix("Axx_LargeClassHomework")
            .setBorderSwitch(false)
            .setSingleTagSwitch(true)
            .setStackDeep(1)
            .setStackOffset(0)
            .setSaveDays(3)
            .addFormatter(object : LogUtils.IFormatter<ArrayList<*>>() {
                override fun format(t: ArrayList<*>): String {
                    return "LogUtils Formatter ArrayList { $t }"
                }
            })
    }

    override fun configSdkName(): String {
        return "GSLargeClassHomework"
    }

}
