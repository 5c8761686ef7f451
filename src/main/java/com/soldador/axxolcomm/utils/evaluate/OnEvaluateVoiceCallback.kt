/*
 * Base listener for voice evaluation events. Every hook is an empty open method, so a subclass
 * overrides only what it needs. checkPremission is the only hook that returns a value, and it
 * defaults to true.
 */
package com.soldador.axxolcomm.utils.evaluate

abstract class OnEvaluateVoiceCallback {
    open fun onBegin() {
    }

    open fun onBackVadTimeOut() {
    }

    open fun onFrontVadTimeOut() {
    }

    open fun onUpdateVolume(volume: Int) {
    }

    open fun onError(code: Int, msg: String?) {
    }

    open fun onInitSuccess(isSuccess: Boolean?) {
    }

    open fun onAnimateEnd(endEvaluate: Boolean) {
    }

    open fun onPlayBackEnd() {
    }

    open fun onNext() {
    }

    open fun checkPremission(): Boolean {
        return true
    }

    open fun onRealTimeEval(result: String?) {
    }

    open fun onOK(data: Any?) {
    }

    open fun onWarrantIdNeedUpdate() {
    }
}
