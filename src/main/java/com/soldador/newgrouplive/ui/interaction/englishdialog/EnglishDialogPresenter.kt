/*
 * Drives the English dialog voice question for its view. fetchEnglishDialogDetail loads the topic,
 * fetchEvaluateResultData loads the result page, and getAiScoreOrSettlement sends an evaluation
 * through EnglishDialogModel, returning a score or a settlement. Every server callback returns
 * early once the view is destroyed or its fragment is hidden, so late replies never touch the UI.
 * Fetch failures show a toast and report an error exit through NewLiveService. Shared room state
 * is read from and written to the RoomModel singleton, and the two index helpers locate sentences
 * in the option list.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.base.presenter.BaseLivePresenter
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.IEnglishDialogContract
import com.soldador.newgrouplive.model.EnglishDialogModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity
import com.soldador.newgrouplive.ui.event.Event
import com.callerex.gsl.manager.live.GslLiveManager

class EnglishDialogPresenter : BaseLivePresenter<IEnglishDialogContract.IView, EnglishDialogModel>(), IEnglishDialogContract.IEnglishDialogPresenter {

    /**
     * Log tag shared by the ReportLog and NGLog calls in this class.
     */
    val TAG = "英语对话语音题"

    /**
     * The base presenter's nullable model property is how getAiScoreOrSettlement reaches this
     * EnglishDialogModel.
     */
    override fun initModel(): EnglishDialogModel {
        return EnglishDialogModel()
    }

    /**
     * 获取AI判题数据或结算
     */
    override fun getAiScoreOrSettlement(evaluateResult: String?, talkEnd: Boolean, isSettlement: Boolean, sentenceId: String?) {
        ReportLog.log(TAG, "getAiScoreOrSettlement-开始判题/结算请求-evaluateResult空=${evaluateResult == null}，talkEnd=${talkEnd},isSettlement=${isSettlement},sentenceId=${sentenceId}")
        // With a null model nothing is sent and no callback fires, so the view never gets
        // setResultAiScore.
        model?.getAiScoreOrSettlement(evaluateResult, talkEnd, isSettlement, sentenceId,object : OnServerCallback {
            override fun onOK(data: Any?) {
                ReportLog.log(TAG, "getAiScoreOrSettlement-判分或结算结果,data=${data?.toString()}")
                if (isViewDestroyed() || (view?.checkFragmentHide() == true)) return
                // Data that is not an EnglishEvaluateEntity becomes null, and the view still
                // receives the call below with null.
                val entity = data as? EnglishEvaluateEntity
                //结算且未发放奖励时通知H5刷新金币数
                if(isSettlement){
                    // A null rewardedFlag does not match false, so coins are dispatched only when
                    // the flag is explicitly false.
                    if(entity?.rewardedFlag == false){
                        // A missing count becomes "0"; a count of "15" dispatches the integer 15
                        // to H5.
                        val coinsCount = entity.coinsCount ?: "0"
                        Event.dispatchCustomEvent("action_h5_update_coins_count", coinsCount.toInt())
                    }
                }
                view?.setResultAiScore(isSettlement, sentenceId, entity)
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed() || (view?.checkFragmentHide() == true)) return
                ReportLog.error(TAG,"getAiScoreOrSettlement,sentenceId=$sentenceId,talkEnd=$talkEnd，isSettlement=$isSettlement,code=$code,msg=$msg")
                // Failures go through the same view method with a null entity, so the view handles
                // errors and bad data on one path.
                view?.setResultAiScore(isSettlement, sentenceId, null)
            }
        })
    }

    //恢复小组课引擎
    override fun resetSmallGroupClass(isCreativeEngine:Boolean) {
        // Engines are switched only in a small group class, for a non-creative engine, in
        // main-teacher live mode.
        if(RoomModel.getInstance().isSmallGroupClass && !isCreativeEngine && RoomModel.getInstance().liveStatusMode.isMainTeacher()){
            ReportLog.log(TAG,"resetSmallGroupClass-恢复小组课引擎")
            // The main engine's mic is turned off and the sub engine's turned on, then the sub
            // stream's mute follows the room mute flags.
            GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
            GslLiveManager.getInstance().liveSubEngine?.enableLocalAudio(true)

            if(RoomModel.getInstance().isMuteMine || RoomModel.getInstance().isMuteAll){
                GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(true)
            }else{
                GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(false)
            }
        }
    }

    /**
     * Pass-through to the service; exitType and reason are chosen by the caller.
     */
    fun englishDialogErrorExit(exitType:Int,outReason:String?){
        NewLiveService.englishDialogErrorExit(exitType, outReason)
    }

    //拉题
    override fun fetchEnglishDialogDetail() {
        NewLiveService.fetchEnglishDialogDetail(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed() || (view?.checkFragmentHide() == true)) return
                val entity = data as? InteractTopicDetailEntity
                ReportLog.log(TAG, "fetchEnglishDialogDetail-拉题成功,logid=${RoomModel.getInstance().getRoomStatus()?.teachingExerciseLogId}，data=${entity?.toString()}")
                view?.setEnglishDialogData(entity)
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed() || (view?.checkFragmentHide() == true)) return

                toastCenter(appContext.resources.getString(R.string.newlive_english_dialog_featch_data_error))
                // Reports exit type 4 but, unlike fetchEvaluateResultData, leaves the page open.
                englishDialogErrorExit(4,"拉题失败")

                ReportLog.error(TAG,"拉题失败 $msg")
            }
        })
    }

    //获取句子再句子列表中的index
    fun getSentencedIndex(sentenceId: String?, mList:ArrayList<InteractTopicDetailEntity.VoiceTopicOptionsBean>?): Int {
        // Returns -1 for a null or empty list or when no id matches; with duplicate ids the first
        // match wins, e.g. ids [a,b,c] and "b" give 1.
        if(mList.isNullOrEmpty() ){
            return -1
        }
        val size = mList?.size ?: 0
        for (index in 0 until size) {
            val item = mList?.get(index)
            if(item?.id == sentenceId){
                return index
            }
        }
        return -1
    }

    //获取当前角色发言下一个ID的index
    fun getRoleNextIndex(mList:ArrayList<InteractTopicDetailEntity.VoiceTopicOptionsBean>?,curr:Int? = 0): Int {
        if(mList.isNullOrEmpty()){
            return Integer.MAX_VALUE
        }
        val size = mList?.size ?: 0
        NGLog.d(TAG,"size=${size -1}，curr=$curr")
        if(null != curr && (curr+1) <= (size -1) ){
            for (index in (curr+1)..(size -1)) {
                NGLog.d(TAG,"index=$index")
                val item = mList?.get(index)
                if(item?.roleCode == RoomModel.getInstance().ownAxgStudentRole){
                    return index
                }
                // Same result as falling out of the loop.
                if(index == (size -1)){
                    return Integer.MAX_VALUE
                }
            }
        }
        return Integer.MAX_VALUE
    }

    //获取答案数据
    override fun fetchEvaluateResultData() {
        NewLiveService.fetchEvaluateResultData(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed() || (view?.checkFragmentHide() == true)) return
                val entity = data as? InteractTopicDetailEntity
                entity?.let {
                    it.avatars?.let { avatars->
                        for (avatar in avatars) {
                            // Every avatar whose student id differs from the own id overwrites the
                            // opponent fields, so with several others the last one wins.
                            if(avatar?.axgStudentId != RoomModel.getInstance().studentId) {
                                // Written to RoomModel before initResultView, so the result view
                                // can read the opponent data.
                                RoomModel.getInstance().opponentAxgStudentUrl = avatar?.avatar
                            }
                        }
                    }
                    it.playerNames?.let { playerNamesList->
                        for (playerName in playerNamesList) {
                            if(playerName?.axgStudentId != RoomModel.getInstance().studentId) {
                                RoomModel.getInstance().opponentAxgStudentName = playerName?.playerName
                            }
                        }
                    }
                }
                ReportLog.log(TAG, "fetchEvaluateResultData-获取答案成功,logid=${RoomModel.getInstance().getRoomStatus()?.teachingExerciseLogId}，data=${entity?.toString()}")
                // Called even when entity is null.
                view?.initResultView(entity)
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed() || (view?.checkFragmentHide() == true)) return

                toastCenter(appContext.resources.getString(R.string.newlive_english_dialog_featch_data_error))
                englishDialogErrorExit(4,"拉题失败")
                // Unlike a failed topic fetch, this failure also closes the page.
                view?.closePage()
                ReportLog.error(TAG,"获取答案失败 $msg")
            }
        })
    }

}
