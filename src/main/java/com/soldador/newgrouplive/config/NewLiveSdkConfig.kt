/*
 * Sets up the GSNewGroupLive SDK: it names the SDK and hands over its API list. On init it also
 * logs device memory and storage on a background thread. For app version codes of 200 or more, it
 * then starts Bugly crash reporting. init calls the base class init first, and the crash reporter
 * gets its channel, debug flag and user id from STBaseConstants.
 */
package com.soldador.newgrouplive.config

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.format.Formatter
import com.easefun.polyvsdk.PolyvSDKClient
import com.soldador.axxolcomm.OnLineSDKConfig
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.axxolcomm.utils.StorageQueryUtil
import com.brararel.base.STBaseConstants
import com.tencent.bugly.crashreport.CrashReport
import java.text.DecimalFormat

class NewLiveSdkConfig : OnLineSDKConfig {


    override fun configSdkName(): String {
       return "GSNewGroupLive"
    }

    override fun getApis(): ArrayList<String> {
        return NewGroupLiveApi.getArrayList() as ArrayList<String>
    }

    override fun init(application: Application) {
        super.init(application)

        reportMemInfo(application)

        // The null check comes first so the && stops before appVersionCode is read from a null
        // bean; with version code 199 or no bean, no crash reporting is set up.
        if (STBaseConstants.deviceInfoBean != null && STBaseConstants.deviceInfoBean.appVersionCode >= 200) {

            NGLog.d("保利威播放器版本为：" + PolyvSDKClient.getSdkVersion())

            val strategy = CrashReport.UserStrategy(application)
            strategy.setAppChannel(STBaseConstants.channel)
            CrashReport.initCrashReport(application.applicationContext,
                "BUGLY_APP_ID", true, strategy)

            CrashReport.putUserData(OnLineSDKConfig.context, "debug", STBaseConstants.isDebug.toString())
            CrashReport.setUserId(STBaseConstants.userId)
            NGLog.d("初始化bugly--initbugly")

        }

    }

    private fun reportMemInfo(context: Context) {
        // Each call starts a new thread so the memory and storage queries do not block init; any
        // exception is caught and reported as a log line instead.
        val thread = Thread {
            try {
                val nf = DecimalFormat("0.00")
                val memoryInfo = StorageQueryUtil.getSystemAvaialbeMemorySize(context)
                val availMem = Formatter.formatFileSize(context, memoryInfo.availMem)
                val tomMem = Formatter.formatFileSize(context, memoryInfo.totalMem)
                val memory = StorageQueryUtil.sampleMemory(context, Process.myPid())
                val thresholdStr = Formatter.formatFileSize(context, memoryInfo.threshold)
                val isLowMemory = memoryInfo.lowMemory
                NGLog.d("appMemInfo", "isLowMemory :" + isLowMemory + " ,thresholdStr:" + thresholdStr)
                // The sampled memory is divided by 1024 and shown with two decimals, then labelled
                // M in the report.
                var memoryStr = nf.format(memory / 1024)
                val cpuAbi = StorageQueryUtil.getCpuAbi()
                val totalRom = StorageQueryUtil.queryWithStorageManager(context)
                val osVersion = "" + Build.VERSION.RELEASE
                // This local string named context shadows the Context parameter; from here on only
                // the report text uses it.
                val context = "currPid:" + Process.myPid() + "  totalRom:" + totalRom + "  totalRam:" + tomMem + "  availRam：" + availMem + "  currPidUseMem:" + memoryStr + " M  osVersion:" + osVersion + " thresholdStr:" + thresholdStr + " cpuAbi:" + cpuAbi
                ReportLog.log("appMemInfo", context)
            } catch (e: Exception) {
                ReportLog.log("appMemInfo", "获取内存异常，msg=" + e.message)
            }
        }
        thread.start()
    }
}
