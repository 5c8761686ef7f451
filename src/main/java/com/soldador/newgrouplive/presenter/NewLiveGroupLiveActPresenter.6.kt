package com.soldador.newgrouplive.presenter

import android.graphics.Bitmap
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.callerex.gsl.manager.live.GSLHelper
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGslServerTimeCallback
import com.callerex.gsl.service.live.entity.GsLiveSnapshot
import com.callerex.gsl.service.live.enums.GSlLiveVideoStramType
import com.callerex.gsl.service.live.interfaces.GsLiveSnapshotCallBack
import com.solvadex.utils.net.NetworkUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView,
        LiveGroupLiveModel>(), LiveGroupLiveContract.ILiveGroupLivePresenter {

    private var isCountDownTime: Boolean = false

    override fun reqRaiseHand() {
        NewLiveService.raiseHand(object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                getView()?.startRaiseHandDownTime(false)
            }

            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                getView()?.startRaiseHandDownTime(true)
                // The server state is updated only after raising the hand succeeded.
                raiseOrCancelRaiseHand(true)
            }
        })
    }

    override fun cancelRaiseHand() {
        NewLiveService.cancelRaiseHand(object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                getView()?.cancelRaiseHandSuccess(false)
            }

            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                getView()?.cancelRaiseHandSuccess(true)
                // The server state is updated only after the cancel succeeded.
                raiseOrCancelRaiseHand(false)
            }
        })
    }

    /**
     * 0: 直接执行
     * 1: 当前不可标记
     * 2: 主播没音视频不能标记
     * 3：已达标记上限
     * 4：当前网络问题，无法标记
     * 5：马上就好，耐心等待
     * 6：请先完成当前标记，再进行操作
     */
    override fun markQuestion(isActive: Boolean) {
        // Runs before the checks below, so the state 5 test reads isCountDownTime after
        // startCountDownTime may have changed it.
        if (!isCountDownTime) {
            startCountDownTime()
        }
        // The first matching condition wins. For example, an inactive mark gives 1 even when the
        // network is down. Only 0 starts a mark.
        var state = 0
        if (!isActive) {
            state = 1
        } else if (RoomModel.getInstance().siteLive && !RoomModel.getInstance().leftVideoAvailable
                || !RoomModel.getInstance().siteLive && !RoomModel.getInstance().mainVideoAvailable) {
            state = 2
        } else if (RoomModel.getInstance().markMax) {
            state = 3
        } else if (!NetworkUtil.isConnected(getAppContext())) {
            state = 4
        } else if (isCountDownTime) {
            state = 5
        } else if (markIng == true) {
            state = 6
        }
        // roomInfo logs true when the room info is missing, not when it is present.
        ReportLog.log("markQuestion", "state=$state,roomInfo=${RoomModel.getInstance().roomInfo == null},userid=${RoomModel.getInstance().studentId}")
        handleClickMark(state)

        // The click statistic is skipped while an assistant is live. The toast and the mark
        // attempt still happen.
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.ASSISTANT_LIVING) {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_774",
                    StatisticsParamsUtil.getInstance().defaultStatisticsParams)
        }
    }

    private fun handleClickMark(state: Int) {
        when (state) {
            1 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_cannot))
            }
            // A missing video and a missing network show the same failure toast.
            2, 4 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_fail))
            }
            3 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_max))
            }
            5 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_timer))
            }
            6 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_try))
            }
            else -> {
                startMark()
            }
        }
    }

    private var markIng: Boolean? = null
    private var mSnapshotUrl: String? = null
    private var mGslServerTime: Long = 0

    /**
     * 1.获取服务器时间戳 GetServiceTime
     * 2.获取视频画面截图 VideoSnapshot
     * 3.Bitmap 上传到集团存储服务器
     * 4.提交服务器时间和截图地址到后台
     */
    private fun startMark() {
        // -1 and null are the "not yet obtained" markers that submitSnapshotResult checks. They
        // are reset so a previous mark's values can't be resent.
        mGslServerTime = -1L
        mSnapshotUrl = null
        // Sets markIng, so further clicks get state 6 until a step of this chain clears it. Every
        // failure and success path below calls updateMarkState(false).
        updateMarkState(true)
        GSLHelper.getServerTime(object : IGslServerTimeCallback {
            override fun onSuccess(time: Long) {
                if (isViewDestroyed()) return
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_end))
                mGslServerTime = time
                ReportLog.log("markQuestion", "获取服务器时间成功，time=$time")
                getSnapshotAndUpload()
            }
            override fun onFailure(errCode: Int, msg: String?) {
                if (isViewDestroyed()) return
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                updateMarkState(false)
                ReportLog.log("markQuestion", "获取服务器时间失败，errCode=$errCode，msg=$msg")
            }
        })
    }

    private fun getSnapshotAndUpload() {
        if (isViewDestroyed()) return
        // Without the streaming user's id there is nothing to snapshot. The error toast only shows
        // during teacher live, but the mark state is cleared in every mode.
        if (RoomModel.getInstance().mainLolUserId == null) {
            if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
            }
            ReportLog.log("markQuestion", "mainLolUserId为空,直播类型=${RoomModel.getInstance().liveStatusMode}")
            updateMarkState(false)
            return
        }
        val mainLolUserId = RoomModel.getInstance().mainLolUserId.toString()
        // A site live captures the sub stream, otherwise the big stream.
        val type = if (RoomModel.getInstance().siteLive) GSlLiveVideoStramType.VIDEO_STREAM_TYPE_SUB else GSlLiveVideoStramType.VIDEO_STREAM_TYPE_BIG
        GslLiveManager.getInstance().liveEngine.snapshotVideo(GsLiveSnapshot(mainLolUserId, type),
                object : GsLiveSnapshotCallBack {
                    override fun onSnapshotComplete(snapshot: Bitmap?) {
                        // A null bitmap ends the chain here. Upload only runs with a real
                        // snapshot.
                        if (snapshot == null) {
                            toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                            ReportLog.log("markQuestion", "截图为空")
                            updateMarkState(false)
                        } else {
                            ReportLog.log("markQuestion", "截图成功并开始上传")
                            uploadSnapshotBitmap(snapshot)
                        }
                    }
                })
    }

    private fun uploadSnapshotBitmap(snapshot: Bitmap) {
        model?.uploadSnapshotBitmap(snapshot, object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                ReportLog.log("markQuestion", "上传截图到集团存储失败，code=$errCode,msg=$errMsg")
                updateMarkState(false)
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
            }
            override fun onOK(any: Any?) {
                // A destroyed view and a non-String result both count as failure. Either way the
                // mark state is cleared.
                if (isViewDestroyed() || any !is String) {
                    ReportLog.log("markQuestion", "上传截图到集团存储失败，data=$any")
                    updateMarkState(false)
                    toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                    return
                }
                mSnapshotUrl = any.toString()
                ReportLog.log("markQuestion", "上传截图到集团存储成功,mSnapshotUrl=$mSnapshotUrl")
                submitSnapshotResult()
            }
        })
    }

    private fun submitSnapshotResult() {
        // Both values must be set. A -1 time or a blank URL means an earlier step did not finish.
        if (mGslServerTime != -1L && !mSnapshotUrl.isNullOrBlank()) {
            NewLiveService.submitSnapshotResult(mGslServerTime, mSnapshotUrl!!, object : OnServerCallback {
                override fun onError(errCode: Int, errMsg: String?) {
                    if (isViewDestroyed()) return
                    ReportLog.log("markQuestion", "上传截图到后台失败，code=$errCode,msg=$errMsg")
                    // 720000 is treated as reaching the mark limit. Setting markMax makes later
                    // clicks return state 3 without any network calls.
                    if (errCode == 720000) {
                        handleClickMark(3)
                        RoomModel.getInstance().markMax = true
                    } else {
                        toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                    }
                    updateMarkState(false)
                }
                override fun onOK(any: Any?) {
                    if (isViewDestroyed()) return
                    updateMarkState(false)
                    ReportLog.log("markQuestion", "上传截图到后台成功")
                }
            })
        } else {
            toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
            updateMarkState(false)
            ReportLog.log("markQuestion", "mGslServerTime=$mGslServerTime,mSnapshotUrl=$mSnapshotUrl")
        }
    }

    fun updateMarkState(isMarkIng: Boolean) {
        markIng = isMarkIng
    }

    override fun reqPKFinalResult() {
        NewLiveService.reqPKFinalResult(object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                // On error the view gets null. A success with an unexpected type returns without
                // notifying the view.
                getView()?.showPKFinalResult(null)
            }

            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                if (any !is PKResultEntity) return
                getView()?.showPKFinalResult(any)
            }
        })
    }

    /**
     * 重置并开始记录计时
     */
    fun resetAndStartRecordTimer(initStatus: Boolean) {
        model?.resetAndStartRecordTimer(initStatus)
    }

    /**
     * 统计
     */
    fun statisticsTimer() {
        model?.statisticsTimer()
    }

    /**
     * 请求连对数据
     */
    fun reqLianDuiData() {
        // The view is not checked on error, because nothing in the view is touched there.
        NewLiveService.getComboData(2, RoomModel.getInstance().getStudentId(), object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                NGLog.e("LianDui_", "reqLianDuiData 获取连对信息失败 $errMsg")
            }
            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                if (any is MutableMap<*, *>) {
                    NGLog.i("LianDui_", "请求服务器成功")
                    // These casts throw if a key is missing or holds another type. Only a map
                    // whose three values are all present and correctly typed is saved and shown.
                    val axgStudentId = any["axgStudentId"] as String
                    val comboCount = any["comboCount"] as Int
                    val comboTag = any["comboTag"] as String
                    RoomModel.getInstance().saveLianduiData(axgStudentId, comboCount, comboTag)
                    getView()?.refreshOneSelfVideoView(axgStudentId, comboCount, comboTag)
                }
            }
        })
    }
}
