/*
 * Drives the playback screen around a Completable that loads data: loading indicator on subscribe,
 * plugin setup and event wiring on completion, and an error view with retry on failure.
 */
package com.callerex.gsl.saas.playback

import android.content.IntentFilter
import android.widget.FrameLayout
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

class InitDataObserver1V6(private val activity: GslSaasPlayback1V6Activity) : CompletableObserver {
    override fun onSubscribe(d: Disposable) {
        activity.loadingIndicator.show("正在加载...")
    }

    override fun onComplete() {
        // Each registered plugin receives PluginParams(2) and the three plugin containers from the
        // activity's layout.
        PluginManager.instance.plugins.forEach {
            it.pluginParentViewIdentifier(
                activity,
                PluginParams(2),
                activity.findViewById<FrameLayout>(R.id.plugincontainer),
                activity.findViewById<FrameLayout>(R.id.plugincontainer_vote_select),
                activity.findViewById<FrameLayout>(R.id.plugincontainer_sign_in)
            )
        }
        // The receiver is registered for the plugin toolbar-hide action once loading has
        // succeeded.
        activity.registerReceiver(
            activity.pluginReciver,
            IntentFilter("com.aixuexi.saas.plugin.toolbar.hide")
        )

        activity.initEvent()
        // initEvent runs before the completion hook onInitDataComplete.
        activity.onInitDataComplete()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // A not-ready error shows the uploading image and any other error the network-error image;
        // both retry by calling initData again.
        if (e is GslSaasPlayback1V6Activity.GslPlaybackNotReady) {
            activity.errorIndicator.show(R.mipmap.gsl_saas_img_playback_uploading, e.message) { activity.initData() }
        } else {
            activity.errorIndicator.show(R.mipmap.gsl_saas_img_net_error, e.message) { activity.initData() }
        }
        activity.loadingIndicator.hide()
    }
}
