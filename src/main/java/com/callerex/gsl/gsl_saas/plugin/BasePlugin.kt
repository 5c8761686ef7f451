/*
 * Gives plugins a common base: it holds an optional web container, forwards incoming signals to
 * that container's JavaScript layer, and posts tracking events for init, received signals and
 * destroy. A plugin counts as "web" in those events only while a container is bound, so
 * bindWebContainer must run before pluginParentViewIdentifier for init to report "web". destroy
 * unregisters every stored signal handler, drops the container and then calls the subclass's
 * release.
 */
package com.callerex.gsl.gsl_saas.plugin

import android.content.Context
import android.widget.FrameLayout
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import org.json.JSONObject

/**
 * @Desc:插件基类，封装插件之间的共性
 */
abstract class BasePlugin : GSLplugin {

    /**
     * Null until bindWebContainer runs and null again after destroy; isForwardJSDeal and the event
     * tags check it.
     */
    protected var mWebContainer: GSCloudEnjoyWebGroup? = null
    /**
     * Each key and handler pair is passed, as a pair, to both unregister calls in destroy.
     */
    protected var signalHandlerList: MutableMap<Int, IGslSignalMessageHandler<*>> = hashMapOf()
    companion object {
        const val WEB_PLUGIN = "pluginIQ"
        const val VOTE_PLUGIN = "pluginVote"
        const val SIGNIN_PLUGIN = "pluginSignin"
        const val COUNT_DOWN_PLUGIN = "pluginCD"
        const val RE_PLUGIN = "pluginRE"
        const val GOLD_PLUGIN = "pluginGold"
        const val DIAGNOSE_PLUGIN = "pluginDiagnose"
    }

    //惰性初始化打点
    val mExpress by lazy {  GslBuriedPointExpress }

    override fun bindWebContainer(container: GSCloudEnjoyWebGroup) {
        mWebContainer = container
        GslSaasLog.d("父类bindWebContainer|pluginName=$pluginName|container=${mWebContainer?.id}")
    }

    /**
     * 对信令分发的js处理
     */
    fun isForwardJSDeal(message: GslSignalMessage<*>): Boolean {
        // Returns true only when the signal was handed to a bound container; false means nothing
        // was forwarded or recorded.
        GslSaasLog.d("isForwardJSDeal|pluginName=${pluginName}|container=${mWebContainer?.id}")
        //如果webContainer为空说明没有绑定网页容器，不用再向下执行了
        if (mWebContainer == null) {
            return false
        }
        val signalInfo = message.body
        //插件在接受数据后，进入初步处理阶段就记录其信令内容
        this.receivedSignalPostPoint(signalInfo?.toString() ?: "")
        val json = JSONObject()
        // The whole original message goes to the web page, not just the parsed body.
        json.put("signal", message.originalMessage)
        //透传信令给jsApi层
        mWebContainer?.nativeCallJs("TO_WEB_ACTION_PASS_SIGNAL", json)
        return true
    }

    /**
     * 插件容器初始化时打点
     */
    override fun pluginParentViewIdentifier(
        context: Context,
        params: PluginParams,
        vararg pluginContainers: FrameLayout
    ) {
        // pluginContainers may be empty, giving a containerSize of 0; pluginType is "web" only if
        // a container was bound before this call.
        mExpress.post(pluginName,"init",
            "pluginType" to if(mWebContainer != null) "web" else "native",
            "containerSize" to pluginContainers.size,
            "pluginName" to pluginName)
    }

    fun receivedSignalPostPoint(body: String){
        mExpress.post(pluginName,"receivedSignal",
            "pluginType" to if(mWebContainer != null) "web" else "native",
            "signalBody" to body,
            "pluginName" to pluginName)
    }

    /**
     * 插件统一的结束与释放
     */
    override fun destroy() {
        // Posted first, while the container is still set, before handlers are removed.
        mExpress.post(pluginName,"destory")
        //取消信令监听
        signalHandlerList.forEach {
            IGslSignalManager.unregisterMessageHandler(it.key,it.value)
            // When there is no playback timer, only the signal manager unregistration happens for
            // that handler.
            IGslPlaybackManager.getPlaybackTimer()?.unregisterSignalMessageHandler(it.key,it.value)
        }
        // From here on isForwardJSDeal returns false and events report "native".
        mWebContainer = null
        //释放插件自身资源
        release()
    }

    /**
     * Subclass hook that destroy calls last, after handlers and the container are gone.
     */
    abstract fun release()

}
