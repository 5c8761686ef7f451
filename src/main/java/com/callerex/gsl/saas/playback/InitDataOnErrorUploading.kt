/*
 * Retry action for a not-ready playback, also rerunning the activity's initData.
 */
package com.callerex.gsl.saas.playback

class InitDataOnErrorUploading(private val observer: InitDataObserver) : () -> Unit {
    override fun invoke() {
        observer.activity.initData()
    }
}
