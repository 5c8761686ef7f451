/*
 * Shows and updates a gold-coin counter inside the host container tagged gold_coin_tag. A count
 * set before the view exists is held in initGoldCount and applied when pluginParentViewIdentifier
 * inflates the layout. After that, setInitialGoldCoinCount writes straight to the TextView.
 * "addcoins" messages add their value to the displayed number on the container's thread, and
 * release drops both view references so later messages change nothing. A lazily created shared
 * instance is exposed through the companion object.
 */
package com.callerex.gsl.gsl_saas.plugin.gold

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.show
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.BasePlugin
import com.callerex.gsl.gsl_saas.plugin.PluginMessage
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

import kotlin.LazyThreadSafetyMode

class GoldPlugin : BasePlugin() {

    var tv_gold_count: TextView? = null
    var coinLL: FrameLayout? = null
    /**
     * -1 means no count is pending; only values above -1 are applied at inflation.
     */
    var initGoldCount: Int? = -1

    override fun pluginParentViewIdentifier(context: Context, params: PluginParams, vararg pluginContainers: FrameLayout) {
        super.pluginParentViewIdentifier(context, params, *pluginContainers)
        if (pluginContainers.size == 0) return
        var find = false
        // Only the first container whose tag equals gold_coin_tag is used. If none matches,
        // nothing is inflated and any count stays pending.
        loop@ for (l in pluginContainers) {
            if ("gold_coin_tag" == l.tag) {
                coinLL = l
                find = true
                break
            }
        }
        if (!find) return
        coinLL?.show()
        // Clearing first means a repeated call replaces the coin view instead of adding a second
        // one.
        coinLL?.removeAllViews()
        val goldCoinView = View.inflate(context, R.layout.gsl_saas_plugin_goldcoin, null)
        tv_gold_count = goldCoinView.findViewById<TextView>(R.id.tv_gold_count)
        coinLL?.addView(goldCoinView)
        if (initGoldCount!! > -1) tv_gold_count?.text = initGoldCount?.toString()
    }


    override fun release() {
        coinLL = null
        tv_gold_count = null
    }

    override fun onReceiveMessage(msg: PluginMessage) {
        GslSaasLog.d("$MOD onReciveMessage:$msg")
        GslBuriedPointExpress.post(MOD, "coinChanged", Pair("coin", "$msg"))
        // post runs the update on the container's thread. If coinLL is null, the message is only
        // logged and reported.
        coinLL?.post {
            if (msg.type == "addcoins") {
                val text = tv_gold_count?.text
                // The new total is parsed from the displayed text: for example, text 120 with
                // value 5 gives 125. Text or a value that is not an integer throws
                // NumberFormatException.
                var newText = if (tv_gold_count == null || text == null) null else "${(text.toString().toInt() + msg.value.toString().toInt())}"
                tv_gold_count?.text = newText
            }
        }
    }

     fun setInitialGoldCoinCount(initCount: Int) {
         GslBuriedPointExpress.post(MOD, "setInitialGoldCoinCount", Pair("coin", initCount))
         GslSaasLog.d("setInitialGoldCoinCount:$initCount,,,,tv_gold_count:$tv_gold_count")
         // Before inflation the count is only stored; after inflation it replaces the displayed
         // text directly.
         if (tv_gold_count == null) initGoldCount = initCount else tv_gold_count?.text = initCount.toString()
        GslBuriedPointExpress.post(MOD, "coin.onChanged", Pair("coin", initCount))
    }

    companion object {
        const val MOD = "GoldPlugin"
        //Kotlin单例设计模式
        val instance: GoldPlugin by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GoldPlugin()
        }
        /**
         * JvmName renames this method to instanceOf for Java callers, so it does not clash with
         * the getInstance getter generated for the instance property.
         */
        @JvmName("instanceOf") fun getInstance(): GoldPlugin = instance
    }

    override fun getPluginName(): String = "pluginGold"
}
