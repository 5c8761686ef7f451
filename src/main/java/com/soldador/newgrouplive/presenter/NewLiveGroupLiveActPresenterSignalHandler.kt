/*
 * Receives GSL signalling messages for a live group class and routes them to the screen, the
 * presenter or shared room state. The raw string is first turned into a typed message by the
 * presenter's parser. onMessage then reports every message and drops it if the view is destroyed,
 * the type is 0, or the session context is rejected by presenter.model. It then dispatches on the
 * numeric type code. Most branches call the nullable presenter.view, so nothing happens on screen
 * when no view is attached. Others write to the RoomModel singleton, call presenter request
 * methods, or, for the start-speaking signal, make an asynchronous stage-result request first.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.StageResultCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler

/**
 * Everything the handler touches comes from this presenter: parsing, the destroyed flag, the
 * session filter, the view and the request methods.
 */
class NewLiveGroupLiveActPresenterSignalHandler(private val presenter: NewLiveGroupLiveActPresenter) : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
    /**
     * 解析并提取类型信息
     */
    override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
        // The type code and body checked in onMessage are exactly what parseBigCodeMsg returns;
        // this method adds no validation of its own.
        return presenter.parseBigCodeMsg(message)
    }

    /**
     * 处理接收到的信令类型
     */
    override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
        // This is reported before any filtering, so messages that are later dropped still appear
        // in the event log with their type and messageId. The messageId is null when the body is
        // missing.
        ReportLog.event("signalling", ReportLog.et_msg, ReportLog.el_info, message.type, mutableMapOf("messageId" to message.body?.messageId))

        // 如果页面已销毁 || 信令消息非法时，不执行任何操作
        if (presenter.isViewDestroyed || message.type == 0) {
            // This error line records which of the two conditions caused the drop.
            ReportLog.error("signalling", "1000100_SEND isViewDestroyed:${presenter.isViewDestroyed} ,messageType:${message.type}")
            return
        }
        // The body may be null, so sessionContext can be null here. Whether such a message passes
        // is decided entirely by allowSignalMsg.
        if (!presenter.model.allowSignalMsg(message.body?.sessionContext)) return//如果不是当前会话的信令，不做任何处理
        // Codes are matched against NewGroupLiveConstant, and one branch uses the literal 1000015.
        // Unmatched codes reach the empty else, so after the initial report they have no effect.
        when (message.type) {
            NewGroupLiveConstant.signal_msg_code_start_vote -> {//发起投票信令
                ReportLog.log("signalling", "1000005_SEND 发起投票信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                // Start and stop both go to handleVote with the whole message, so telling them
                // apart depends on message.type inside the view.
                presenter.view?.handleVote(message)
            }
            NewGroupLiveConstant.signal_msg_code_stop_vote -> {//停止投票信令
                ReportLog.log("signalling", "1000006_SEND 停止投票信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.handleVote(message)
            }
            NewGroupLiveConstant.RED_ENVELOPE_START -> {//点击摇红包

                ReportLog.log("signalling", "1000007_SEND 发红包信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.handleRegPkg(message)
            }
            NewGroupLiveConstant.RAISE_HAND -> {//开始举手
                ReportLog.log("signalling", "1000008_SEND 发起举手信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.startHandsUp(message)
            }
            NewGroupLiveConstant.CANCEL_RAISE_HAND -> {//停止举手
                ReportLog.log("signalling", "1000009_SEND 取消举手信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.stopHandsUp(message)
            }
            NewGroupLiveConstant.START_SPEAK -> {//开始发言
                ReportLog.log("signalling", "1000010_SEND 开始发言信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                // Unlike the other cases, this starts a network request; the callback gets both
                // the presenter and this handler.
                // The raw answer is parsed by StageResultCallback; its raiseHand flag starts the speaking view.
                VoteNetService.instance.getStageResult(object : OnServerCallback {
                    override fun onOK(data: Any?) {
                        // data.toString() turns a null answer into the text "null" before
                        // StageResultCallback parses it.
                        StageResultCallback(object : OnServerCallback {
                            override fun onOK(data: Any?) {
                                // Only a Boolean true starts speaking. Any other value, including
                                // null or a non-Boolean, passes false.
                                presenter.view?.startSpeaking(data == true)
                            }

                            override fun onError(code: Int, resultMessage: String?) {
                                ReportLog.log("signalling", "1000010 getSpeakResult failed: $resultMessage")
                            }
                        }).onResponseSuccess(null, 0, data.toString())
                    }

                    override fun onError(code: Int, resultMessage: String?) {
                        ReportLog.log("signalling", "1000010 getSpeakResult failed: code = $code $resultMessage")
                    }
                })
            }
            NewGroupLiveConstant.END_SPEAK -> {//结束发言
                ReportLog.log("signalling", "1000011_SEND 结束发言信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.stopSpeaking()
            }
            NewGroupLiveConstant.STUDENT_MAIN_STREAM -> {//指定学生向主路推流
                ReportLog.log("signalling", "1000012_SEND 指定学生向主路推流信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                // axgStudentId is passed through even when it is null or the body is missing.
                presenter.view?.startPushSpeakingSteam(message.body?.axgStudentId)

            }
            NewGroupLiveConstant.INTERACTION_TYPE_PUBLISH_PRAISE -> {//发布表扬榜
                ReportLog.log("signalling", "1000013_SEND 发布表扬榜信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                // The log id is written to the RoomModel singleton before reqPraiseInfo is called.
                // No id is passed as an argument to the call.
                RoomModel.getInstance().logId = message.body?.logId
                presenter.reqPraiseInfo()
            }
            NewGroupLiveConstant.INTERACTION_TYPE_CLOSE_PRAISE -> {//关闭表扬榜
                ReportLog.log("signalling", "1000014_SEND 关闭表扬榜信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.closePraise()
            }
            1000015 -> {
                ReportLog.log("signalling", "1000015_SEND  onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                // Unlike most branches, the view receives the whole message here rather than
                // selected fields.
                presenter.view?.forceDownStage(message)
            }

            NewGroupLiveConstant.PK_FINAL_RESULT -> {
                ReportLog.log("signalling", "1000016_SEND  onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId},eBalanceGroupPkResult=${message.body?.eBalanceGroupPkResult}")
                // The request runs only for an off-stage listener in a small-group class, and only
                // when eBalanceGroupPkResult is not true. A null flag or a missing body also
                // counts as not true, so those cases still trigger the request.
                if (!RoomModel.getInstance().isOnStage && RoomModel.getInstance().isSmallGroupClass && message.body?.eBalanceGroupPkResult != true) {
                    presenter.reqPKFinalResult()//小班课pk结果
                }
            }
            NewGroupLiveConstant.START_LIAN_MAI -> {//1000017_老师发起连麦,显示连麦窗口
                ReportLog.log("signalling", "1000017_SEND老师发起连麦，显示连麦窗口")
                // If linkMicStatusEntity is null, the log id is silently not stored, but the
                // link-mic window still opens.
                RoomModel.getInstance().linkMicStatusEntity?.linkMicLogId = message.body?.logId
                presenter.view?.openLianMaiWindow()
            }
            NewGroupLiveConstant.END_LIAN_MAI -> {//老师结束连麦
                ReportLog.log("signalling", "1000017_老师结束连麦，隐藏连麦窗口")
                // With a null linkMicStatusEntity the state reset is skipped, yet the view is
                // still told the link has ended.
                RoomModel.getInstance().linkMicStatusEntity?.endLianMai()
                presenter.view?.endLianMai()
            }
            NewGroupLiveConstant.STUDENT_ON_MIC -> {//1000019_老师允许，推连麦流
                ReportLog.log("signalling", "1000019_老师连麦,学生ID = ${message.body?.axgStudentId}")
                // The whole body, possibly null, goes to the status entity. The view call that
                // follows takes no arguments.
                RoomModel.getInstance().linkMicStatusEntity?.startLinkMic(message.body)//更新连麦状态数据
                presenter.view?.studentOnLineMic()
            }
            NewGroupLiveConstant.STUDENT_OFF_MIC -> {//1000020_老师下麦
                ReportLog.log("signalling", "1000020_老师换麦,学生ID = ${message.body?.axgStudentId}")
                // This mirrors the on-mic branch: the entity is updated from the body first, then
                // the view is notified without arguments.
                RoomModel.getInstance().linkMicStatusEntity?.offLinkMic(message.body)//更新连麦状态数据
                presenter.view?.studentOffLineMic()
            }
            NewGroupLiveConstant.STUDENT_LIKE -> {//学生点赞
                ReportLog.log("signalling", "1050001_SEND 学生点赞信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.likeSpeaker(message)
            }
            NewGroupLiveConstant.STUDENT_HAND_UP_STAGE -> {//学生上台举手
                ReportLog.log("signalling", "1050002_SEND  onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.studentHansUpAfterStage(message)
            }
            NewGroupLiveConstant.STUDENT_HAND_UP -> {//老师刷新现在台上举手学生信令
                ReportLog.log("signalling", "1050003_SEND 学生上台举手信令 onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                presenter.view?.studentHansUp(message)
            }
            NewGroupLiveConstant.SMALL_GROUP_LIANDUI -> {//连对
                ReportLog.log("signalling", "1050008_连对,学生ID = ${message.body?.axgStudentId}")
                // If the body is null, this branch does nothing.
                message.body?.let {
                    // The raw axgStudentId is compared with the local student id. A match only
                    // logs, while other students get their video view refreshed using the id
                    // returned by Tools.getPureUserId.
                    if (RoomModel.getInstance().studentId == it.axgStudentId) {
                        NGLog.i("LianDui_", "收到新增连对信令刷新,并且是自己")
                    } else {
                        val pureUserId = Tools.getPureUserId(it.axgStudentId)
                        NGLog.i("LianDui_", "收到新增连对信令刷新,$pureUserId" + "comboCount" + it.comboCount)
                        presenter.view?.refreshOtherVideoView(pureUserId, it.comboCount, it.comboTag)
                    }
                }
            }
            NewGroupLiveConstant.PK_PERCENT_CODE -> {//小班课显示左右比例
                ReportLog.log("signalling", "1050005_SEND  onMessage type = ${message.type} interactLogId = ${message.body?.interactLogId}")
                // Here return leaves onMessage entirely. Nothing follows the when, so this has the
                // same effect as skipping the branch.
                if (RoomModel.getInstance().isOnStage || !RoomModel.getInstance().isSmallGroupClass) return//只有听课生收到；  ||不是小班课
                presenter.view?.updatePKPercent(message.body)
            }
            else -> {
            }

        }


    }

}
