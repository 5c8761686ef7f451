/*
 * Observes the Completable that loads playback data for the activity. On subscribe it shows a
 * loading indicator. On completion it attaches every plugin to the activity's containers and binds
 * the web container for web-interactive rooms. It then registers the plugin receiver for the
 * toolbar-hide broadcast and runs the activity's event setup, completion hook and play-time
 * correction in that order. On error it hides the loading indicator and shows an error view whose
 * retry calls initData again.
 */
package com.callerex.gsl.saas.playback

import android.content.IntentFilter
import android.widget.FrameLayout

import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.manager.room.GslRoomManager

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

class InitDataObserverByCloudEnjoy(private val activity: GslSaasPlaybackActByCloudEnjoy) :
    CompletableObserver {


    override fun onComplete() {
        for (plugin in PluginManager.getInstance().plugins) {
            plugin.pluginParentViewIdentifier(
                activity,
                PluginParams(2),
                activity.findViewById(R.id.plugincontainer),
                activity.findViewById(R.id.plugincontainer_vote_select),
                activity.toolbar.llGoldCoinView ?: FrameLayout(activity),
                activity.findViewById(R.id.plugincontainer_sign_in)
            )
            // The room check is repeated for each plugin; only web-interactive rooms get the web
            // container bound.
            if (GslRoomManager.getInstance().roomInfo.isWebInteract) {
                plugin.bindWebContainer(activity.webContainer)
            }
        }

        val intentFilter = IntentFilter("com.aixuexi.saas.plugin.toolbar.hide")
        activity.registerReceiver(
            activity.pluginReciver,
            intentFilter
        )

        activity.initEvent()
        activity.onInitDataComplete()
        activity.correctPlayTime(1000L)
    }

    override fun onSubscribe(d: Disposable) {
        activity.loadingIndicator.show("正在加载...")
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // GslPlaybackNotReady shows the uploading image and any other failure shows the
        // network-error image. Both use the exception message and retry with initData.
        if (e is GslSaasPlaybackActByCloudEnjoy.GslPlaybackNotReady) {
            activity.errorIndicator.show(R.mipmap.gsl_saas_img_playback_uploading, e.message) {
                activity.initData()
            }
        } else {
            activity.errorIndicator.show(R.mipmap.gsl_saas_img_net_error, e.message) {
                activity.initData()
            }
        }
        activity.loadingIndicator.hide()
    }
}
