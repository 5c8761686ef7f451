/*
 * Tracks the activity's data loading: a loading indicator appears on subscribe, an error screen
 * with a retry action appears on failure, and events plus completion handling start on success.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas.R

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

class InitDataObserver(val activity: GslSaasPlayback1V1Activity) : CompletableObserver {
    override fun onError(e: Throwable) {
        e.printStackTrace()
        // A not-ready playback gets the uploading image and any other error the network image;
        // both retries rerun initData.
        when (e) {
            is GslSaasPlayback1V1Activity.GslPlaybackNotReady -> {
                activity.errorIndicator.show(R.mipmap.gsl_saas_img_playback_uploading, e.message, InitDataOnErrorUploading(this))
            }
            else -> {
                activity.errorIndicator.show(R.mipmap.gsl_saas_img_net_error, e.message, InitDataOnErrorNetwork(this))
            }
        }
        // Only the error path hides the loading indicator here.
        activity.loadingIndicator.hide()
    }

    override fun onComplete() {
        activity.initEvent()
        activity.onInitDataComplete()
    }

    override fun onSubscribe(d: Disposable) {
        activity.loadingIndicator.show("正在加载...")
    }
}
