/*
 * Declares the group-live contract: the presenter fetches combo data, interaction topic details
 * and red packet counts, and the view receives the results, such as diamond counts, topic details,
 * vote-end state and the red packet list. The model interface adds nothing beyond IBaseModel.
 */
package com.soldador.newgrouplive.contract

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.weex.hy.GSHybridCallback

import org.json.JSONException
import org.json.JSONObject

interface GroupLiveBaseContract {

    interface IView :IBaseLiveView{
        fun handleVoteEndAndNoCommit(axgStudentId: String, comboCount: Int, comboTag: String)
        fun restInteracionState(isShow: Boolean)
        fun showInteractTopicDetail(voiceBean: VoiceEvaluateBean)
        fun handleDiamondNum(result: Int)
        // 获取红包列表成功后数据处理。
        fun showRedPkgList(isShow: Boolean, pushLogId: String?)
    }

    interface IModel : IBaseModel{
    }

    interface IGroupLivePresenter:IPresenter{
        fun getComboData()

        fun handleVoice(result: String, voiceUrl: String?, callback: OnServerCallback)

        fun getInteractTopicDetail()

        @Throws(JSONException::class)
        fun reqInteractiveDetail(url: String, param: JSONObject, callback: GSHybridCallback?, enableHandleDiamondNum: Boolean)
        fun getRedPkgListUpCount(pushLogId: String?)
    }
}
