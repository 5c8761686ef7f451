/*
 * Retry action for a network error, rerunning the activity's initData.
 */
package com.callerex.gsl.saas.playback

class InitDataOnErrorNetwork(private val observer: InitDataObserver) : () -> Unit {
    override fun invoke() {
        observer.activity.initData()
    }
}
