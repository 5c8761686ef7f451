/*
 * Thin model that hands the AI score or settlement request to NewLiveService with every argument
 * unchanged and a fixed trailing argument of 2; it keeps no state.
 */
package com.soldador.newgrouplive.model

import com.soldador.newgrouplive.contract.IEnglishDialogContract
import com.soldador.newgrouplive.mvp.model.BaseModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback

class EnglishDialogModel: BaseModel(),IEnglishDialogContract.IEnglishDialogModel {

    override fun getAiScoreOrSettlement(evaluateResult:String?, talkEnd: Boolean,isSettlement:Boolean,sentenceId: String?,callback: OnServerCallback) {
        NewLiveService.getAiScoreOrSettlement(evaluateResult,talkEnd,isSettlement,sentenceId,callback,2)
    }
}
