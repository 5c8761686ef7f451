package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.service.parse.ClassSignalParser
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.utils.ParseUtil
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import com.solvadex.base.log.LogUtil

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(), LiveGroupLiveContract.ILiveGroupLivePresenter {
    private lateinit var mEvent: Event
    private lateinit var mPaths: List<String>
    private var mainEngine: IGslLiveEngine? = null
    private var subEngine: IGslLiveEngine? = null

    /**
     * Exposed as a plain field, so Java callers read TAG directly rather than through a getter.
     */
    @JvmField
    val TAG = NewLiveGroupLiveActPresenter::class.java.simpleName

    /**
     * 解析信令
     */
    private fun userParseMessage(message: String?): GslSignalMessage<SignalMessageBodyEntity> {
        LogUtil.d("信令传输服务MQT 学生端注册信令收到: $message")
        val signalMessage: GslSignalMessage<SignalMessageBodyEntity>
        signalMessage = try {
            // Parse failures never propagate: the error is reported and a fallback message with a
            // null body is returned, so callers must handle a null body.
            ClassSignalParser().parseMessage(message)
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("signalling", "userParseMessage has exception message = ${e.message}")
            GslSignalMessage<SignalMessageBodyEntity>(0, 1, null)
        }
        return signalMessage
    }

    /**
     * mEvent must be initialised before this runs; otherwise the first mapEvent throws
     * UninitializedPropertyAccessException. Every callback returns true whether or not it acted on
     * the data.
     */
    private fun loadData() {
        // 发送聊天信息
        mEvent.mapEvent("action_chat_send_message", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is MessageEntity) {
                    getView()?.sendChatMessage(data)
                }
                return true
            }
        })
        //关闭悬浮弹窗
        mEvent.mapEvent("action_close_float_window", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.dimissFacePopWindow()
                //关闭清晰度弹窗
                getView()?.dismissVideoResolutionDialog()
                return true
            }
        })
        // 重置词语状态
        mEvent.mapEvent("action_reset_hot_word_status", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.resetHotWordStatus()
                return true
            }

        })
        // 切换消息角色状态
        mEvent.mapEvent("action_change_msg_role", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Payload must be a Boolean; any other type, or null, throws ClassCastException.
                getView()?.setChatRoleStatus(data as Boolean)
                return true
            }

        })
        // 点击签到
        mEvent.mapEvent("action_click_sign_in", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.onSignClick()
                return true
            }

        })
        // 打开摄像头
        mEvent.mapEvent("ACTION_OPEN_MY_CAMERA", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.openCamera(true)
                return true
            }
        })

        // 关闭摄像头
        mEvent.mapEvent("ACTION_CLOSE_MY_CAMERA", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.openCamera(false)
                return true
            }
        })

        // 举报同学事件
        mEvent.mapEvent("ACTION_REPORT_MEMBER", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Payload must be a String; a null or non-String value throws.
                requestCheckReportStudentInfo(data as String)
                LogUtil.d("$TAG 收到点击举报的按钮的事件")
                return true
            }
        })

        // 禁看同学事件
        mEvent.mapEvent("CLOSE_MEMBER_VIDEO", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Payload must be non-null; its toString() is passed on as the member identifier.
                getView()?.seeOrNoSeeHim(data!!.toString(), false)
                return true
            }
        })

        // 开看同学事件
        mEvent.mapEvent("OPEN_MEMBER_VIDEO", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.seeOrNoSeeHim(data!!.toString(), true)
                return true
            }
        })

        //更新pk显示钻石
        mEvent.mapEvent("action_pk_update_coins_count", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is String) {
                    // This action carries the count as a String and parses it. The H5 action below
                    // carries an Int, and both end in updateDiamondNum.
                    getView()?.updateDiamondNum(ParseUtil.parseInt(data))
                }
                return true
            }
        })

        // 唤醒学生状态栏
        mEvent.mapEvent("action_wake_up_status_bar", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Any non-null payload counts as true, whatever its value.
                getView()?.wakeUpStatusBar(data != null)
                return true
            }
        })

        // 钻石动画数量飞入到评价位置
        mEvent.mapEvent("action_evaluate_dimond_location", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is Boolean) {
                    getView()?.getTopBarDiamondLocation(data)
                }
                return true
            }
        })

        // 钻石动画数量飞入到评价位置后，更新顶部的钻石显示
        mEvent.mapEvent("action_evaluate_dimond_update", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is Int) {
                    getView()?.updateDamon(data)
                }
                return true
            }
        })

        // 显示标注文字指示
        mEvent.mapEvent("action_show_mark_tip", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.showMarkTip(data as Boolean)
                return true
            }
        })

        //显示重新答题card
        mEvent.mapEvent("action_show_reload_topic_card", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                val show = data as Boolean
                // The same flag drives both arguments, so showing and the second state always
                // match.
                getView()?.initReloadTopicCard(show, show)
                return true
            }
        })

        //连对信息更新
        mEvent.mapEvent("action_liandui_update", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Expects a map holding "axgStudentId" (String), "comboCount" (Int) and "comboTag"
                // (String). A non-map payload or a missing key makes the casts below throw,
                // because a null String or Int cannot be cast to a non-null type.
                val mutableMap = data as? MutableMap<String, Any?>
                val axgStudentId = mutableMap?.get("axgStudentId") as String
                val comboCount = mutableMap["comboCount"] as Int
                val comboTag = mutableMap["comboTag"] as String
                getView()?.refreshOneSelfVideoView(axgStudentId, comboCount, comboTag)
                return true
            }
        })

        // 更新H5显示钻石
        mEvent.mapEvent("action_h5_update_coins_count", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is Int) {
                    getView()?.updateDiamondNum(data)
                }
                return true
            }
        })

        // 图片选择完成
        mEvent.mapEvent("action_select_gallery", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if(data is EventCamResult) {
                    // Selections are dropped when they failed or the view is already destroyed, so
                    // no loading indicator is shown on a dead view.
                    if (data.isSuccess && !isViewDestroyed()) {
                        getView()?.showCameraH5Loading()
                        // A null result becomes an empty list, so mPaths is always initialised
                        // before getToken() runs and may read it.
                        mPaths = data.getResult() ?: ArrayList()
                        ReportLog.log(TAG, "图片选择完成 from : ${data.type} size = ${mPaths.size}")
                        getToken()
                    }
                }
                return true
            }

        })
        // 答题图片上传完成
        mEvent.mapEvent("action_upload_answer_img_url", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Upload results that arrive after the view is destroyed are ignored.
                if (!isViewDestroyed()) {
                    if (data is HomeworkEntity) {
                        getView()?.uploadFinished(data.questionAnswers, data.status)
                    }
                }
                return true
            }

        })
    }

    override fun pushAudioStream() {
        // Local audio moves from the main engine to the sub engine. The sub engine is also
        // unmuted, so enabling it alone is not enough to publish.
        mainEngine?.enableLocalAudio(false)
        subEngine?.enableLocalAudio(true)
        subEngine?.muteLocalAudioStream(false)
    }

    override fun stopPushVideoStream() {
        val liveManager: GslLiveManager = GslLiveManager.getInstance()
        // Acts only when the shared stream state reports video enabled; otherwise the sub engine
        // is left untouched.
        if (liveManager.streamState.enableVideo) {
            // 关闭本地视频流的发布，取消对预览图像的渲染。
            subEngine?.muteLocalVideoStream(true)
            subEngine?.stopPreview()
        }
    }

    override fun stopPushAudioStream() {
        val liveManager: GslLiveManager = GslLiveManager.getInstance()
        // As with video, the sub engine is muted only when the shared stream state reports audio
        // enabled.
        if (liveManager.streamState.enableAudio) {
            NGLog.d("NewLiveGroupLiveActPresenter","stopPushAudioStream,停止推送音频流,isMuteMine=${RoomModel.getInstance().isMuteMine}")
            // 关闭本地音频流的发布
            subEngine?.muteLocalAudioStream(true)
        }
    }

    override fun requestTeacherTagList() {
        model?.requestTeacherCommentTagList(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // Success data must be a TeacherTagEntity; any other type throws before the view
                // is updated.
                val teacherTagEntity = data as TeacherTagEntity
                getView()?.showCourseEvaluation(teacherTagEntity)
                val axgClassRoom: RoomModel =
                    RoomModel.getInstance()
                ReportLog.log(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 获取评价标签成功",
                    "message= ，userid=" + axgClassRoom.studentId
                )
            }

            override fun onError(code: Int, msg: String?) {
                val axgClassRoom: RoomModel =
                    RoomModel.getInstance()
                ReportLog.error(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 获取评价标签失败",
                    "message=$msg ，userid=" + axgClassRoom.studentId
                )
            }
        })
    }

    override fun requestEvaluationPop() {
        model?.requestIsPopEvaluation(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // Success data must be a Boolean. The tag list is fetched only when it is true, so
                // the evaluation view opens only on a positive answer.
                if (data as Boolean) {
                    requestTeacherTagList()
                    val axgClassRoom: RoomModel =
                        RoomModel.getInstance()
                    ReportLog.log(
                        "收到课程评价信令: COURSE_TEACHER_EVALUATION 请求是否显示课程评价成功",
                        "message= ，userid=" + axgClassRoom.studentId
                    )
                } else {
                    val axgClassRoom: RoomModel =
                        RoomModel.getInstance()
                    ReportLog.log(
                        "收到课程评价信令: COURSE_TEACHER_EVALUATION 不显示课程评价",
                        "message= ，userid=" + axgClassRoom.studentId
                    )
                }
            }

            override fun onError(code: Int, msg: String?) {
                val axgClassRoom: RoomModel =
                    RoomModel.getInstance()
                ReportLog.error(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 是否显示课程评价接口请求失败",
                    "message=" + msg + "  ，userid=" + axgClassRoom.studentId
                )
            }
        })
    }



}
