/*
 * Declares the red packet contract: the presenter requests a packet or its status, the model sends
 * the InteractionSignalMsg body through a VoteNetService.NewLiveCallback rather than an
 * OnServerCallback, and the view gets a raw JSONObject plus a flag for an already received packet.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg

import org.json.JSONObject

interface InteractionRedPkgContract{
    interface IInteractionRedPkgPresenter :IPresenter{
        fun reqRedPkg()
        fun reqRedPkgStatus()
    }

    interface RedPkgModel: IBaseModel {
        fun getRedPkgStatus(redBody: InteractionSignalMsg?, callback: VoteNetService.NewLiveCallback)
        fun commitRedPkg(redBody: InteractionSignalMsg?, callback: VoteNetService.NewLiveCallback)
    }

    interface IView :IBaseLiveView{
        fun onSuccess(jsonObject: JSONObject)
        /**
         * The failure JSON is nullable, unlike the success object.
         */
        fun onFail(jsonObject: JSONObject?)
        fun closeDialog()
        fun showResultView()
        fun onReceiveRedPkgStatus(alreadyGet: Boolean)
    }
}
