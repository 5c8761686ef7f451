/*
 * Sets up Umeng push from the options given to with(), which supply keys, channel and flags for
 * every later call, so with() must run first or the lateinit field throws. preInit configures the
 * ACCS shared message channel and pre-initializes UMConfigure. init then initializes UMConfigure,
 * registers the device, installs the message and click handlers and, in the main process only, the
 * vendor channels. setAlias and deleteAlias pass straight through to PushAgent.
 */
package com.soldador.pushsdk

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.agoo.TaobaoRegister
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.xiaomi.MiPushRegistar

/**
 * 友盟初始化辅助类
 */
object PushHelper {
    private lateinit var mPushOptions: PushOptions

    fun with(pushOptions: PushOptions): PushHelper {
        mPushOptions = pushOptions
        return this
    }

    /**
     * 预初始化友盟，消息共享通道
     *
     * @param context 上下文
     */
    fun preInit(context: Context) {
        //友盟推送-消息共享通道预初始化
        try {
            val builder = AccsClientConfig.Builder()
            // The ACCS app key is the Umeng app key prefixed with umeng:, and it is tagged default
            // to match the tag set on TaobaoRegister below.
            builder.setAppKey("umeng:" + mPushOptions.appKey)
            builder.setAppSecret(mPushOptions.messageSecret)
            builder.setTag("default")
            ACCSClient.init(context, builder.build())
            TaobaoRegister.setAccsConfigTag(context, "default")
        } catch (e: Exception) {
            // A failure in the ACCS setup is only printed, so UMConfigure.preInit still runs.
            e.printStackTrace()
        }

        //友盟推送-消息预初始化
        UMConfigure.preInit(context, mPushOptions.appKey, mPushOptions.channel)
    }

    /**
     * 初始化友盟sdk
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        //正式初始化
        UMConfigure.init(context, mPushOptions.appKey, mPushOptions.channel, UMConfigure.DEVICE_TYPE_PHONE, mPushOptions.messageSecret)
        UMConfigure.setLogEnabled(mPushOptions.isDebug)
        val mPushAgent = PushAgent.getInstance(context)
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                // The device token is logged only when isDebug is set, and a failed registration
                // is ignored.
                if (mPushOptions.isDebug) {
                    //注册成功会返回device token
                    Log.i("umengTag", "注册成功：deviceToken：--> $deviceToken")
                }
            }

            override fun onFailure(errCode: String, errDesc: String) {
            }
        })
        //设置消息处理回调
        mPushAgent.messageHandler = createUmengMessageHandler()
        //设置通知栏点击处理
        mPushAgent.notificationClickHandler = GSUmengNotificationClickHandler()
        //设置最大通知条数限制
        mPushAgent.displayNotificationNumber = 10
        // Vendor channels are registered only in the main process and only when isUseDeviceChannel
        // is true.
        if (isMainProcess(context)) {
            //厂商通道推送
            if (mPushOptions.isUseDeviceChannel) {
                registerDeviceChannel(context)
            }
        }

    }

    private fun createUmengMessageHandler(): UmengMessageHandler {
        return object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                // The no-argument Handler is bound to the calling thread's looper, so tracking the
                // click and showing msg.custom as a toast run later on that thread.
                Handler().post {
                    //对自定义消息的处理方式
                    UTrack.getInstance(context).trackMsgClick(msg)
                    Toast.makeText(context, msg?.custom, Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * 注册小米、华为厂商推送通道
     */
    private fun registerDeviceChannel(context: Context) {
        if (Rom.isMiui()) {
            // Xiaomi registration is skipped when miId is null or empty; Huawei registration below
            // needs no key and casts the application context to Application.
            if (!TextUtils.isEmpty(mPushOptions.miId)) {
                MiPushRegistar.register(context, mPushOptions.miId, mPushOptions.miKey)
            }
        }

        if (Rom.isEmui()) {
            HuaWeiRegister.register(context.applicationContext as Application)
        }
    }




    /**
     * 判断是否主进程
     *
     * @param context 上下文
     * @return 是否主进程
     */
    private fun isMainProcess(context: Context): Boolean {
        return UMUtils.isMainProgress(context)
    }

    /**
     * The alias calls keep no state here; each one gets the PushAgent for the context and forwards
     * the alias, type and callback.
     */
    fun setAlias(context: Context, alias: String , pushType:String, callback: UTrack.ICallBack) {
        PushAgent.getInstance(context).setAlias(alias,pushType,callback)
    }

    fun deleteAlias(context: Context, alias: String , pushType:String, callback: UTrack.ICallBack) {
        PushAgent.getInstance(context).deleteAlias(alias,pushType,callback)
    }
}
