/*
 * Receives a signal-server reply and, if it is a Boolean and the view still exists, passes it to
 * the view's startSpeaking; errors and any other data are ignored.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.newgrouplive.service.callback.OnServerCallback

class SignalServerCallback constructor(private val handler: NewLiveGroupLiveActPresenter.SignalHandler12) : OnServerCallback  {

    override fun onError(code: Int, msg: String?) {
    }

    override fun onOK(data: Any?) {
        if (handler.presenter.isViewDestroyed()) {
            return
        }

        if(data !is Boolean){
            return
        }

        handler.presenter.view?.apply {
            startSpeaking(data)
        }
    }
}
