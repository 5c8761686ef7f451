/*
 * Drives the course recommendation card for live and playback rooms. Entering a room with a
 * positive teacherRecommendLogId fetches the card at once. Start and stop push signals, from the
 * live signal manager or a playback timer, then fetch or hide it. Every message is parsed through
 * parseBigCodeMsg, and fetched data flows from the model callback to view.showCourseCardInfo.
 * Every path that touches the view first checks isViewDestroyed, and when
 * UtilsInitializer.isBeixiao() is true nothing is fetched or registered.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.CommonLiveBaseConstract
import com.soldador.newgrouplive.mvp.presenter.BasePresenter
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.soldador.newgrouplive.service.parse.InteractiveQuestionsParser
import com.callerex.gsl.manager.playback.IGslPlayback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler

/**
 * Subclasses supply the concrete view and model; view, model and isViewDestroyed come from
 * BasePresenter.
 */
abstract class CommonLivePresenter<V : CommonLiveBaseConstract.IView?, M : CommonLiveBaseConstract.IModel?> :
    BasePresenter<V, M>(), CommonLiveBaseConstract.CommonPresenter {
    private val TAG = "CommonLivePresenter"

    fun initLiveConfig() {
        // A null roomStatus or null id counts as 0, so no fetch happens; an id of 15 passes the
        // check and fetches right away.
        if ((RoomModel.getInstance().roomStatus?.teacherRecommendLogId ?: 0L) > 0L && !UtilsInitializer.isBeixiao()) {
            //请求卡片信息
            ReportLog.log(
                "signalling",
                "course_push 进入直播间，teacherRecommendStatus==true,显示课程推荐卡片"
            )
            getCourseCardInfo()
        }
        // Runs whether or not the card was fetched above, so later start and stop signals are
        // still handled.
        initNewliveSignal()
    }

    fun initNewliveSignal() {
        // With isBeixiao true, neither handler is registered and live signals never reach this
        // presenter.
        if (UtilsInitializer.isBeixiao()) return
        // 课程推荐开始信令
        IGslSignalManager.registerMessageHandler(NewGroupLiveConstant.START_PUSH_COURSE, object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
            override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                return parseBigCodeMsg(message)
            }

            // The message content is not read; only the arrival of a start signal triggers a fresh
            // card request.
            override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                if (!isViewDestroyed) {
                    ReportLog.log(
                        "signalling", "course_push 收到课程推荐信令"
                    )
                    getCourseCardInfo()
                }
            }
        })

        // 课程推荐结束信令
        IGslSignalManager.registerMessageHandler(NewGroupLiveConstant.STOP_PUSH_COURSE, object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
            override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                return parseBigCodeMsg(message)
            }

            override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                if (!isViewDestroyed) {
                    ReportLog.log(
                        "signalling", "course_push 收到结束课程推荐信令"
                    )
                    // A stop signal only hides the card and makes no network call.
                    view!!.hideCourseCardInfo()
                }
            }
        })
    }

    /**
     * Registers the same start and stop pair on the timer that IGslPlaybackManager returns for
     * this playback, so recorded signals behave like live ones; a null playback registers nothing.
     */
    fun initPlaybackSignal(playback: IGslPlayback?) {
        if (UtilsInitializer.isBeixiao()) return
        if (playback != null) {
            IGslPlaybackManager.getPlaybackTimer(playback).registerSignalMessageHandler(NewGroupLiveConstant.START_PUSH_COURSE, object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    // The log is written before the destroyed check, so it appears even after the
                    // view is gone.
                    ReportLog.log(
                        "course_push",
                        "信令传输服务:  回放PLAYBACK_MESSAGE_CODE 开始课程推荐"
                    )

                    if (!isViewDestroyed) {
                        //请求卡片信息
                        getCourseCardInfo()
                    }
                }
            })

            IGslPlaybackManager.getPlaybackTimer(playback).registerSignalMessageHandler(NewGroupLiveConstant.STOP_PUSH_COURSE, object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    ReportLog.log(
                        "course_push",
                        "信令传输服务:  回放PLAYBACK_MESSAGE_CODE 停止课程推荐"
                    )

                    if (!isViewDestroyed) {
                        view!!.hideCourseCardInfo()
                    }
                }
            })
        }
    }

    /**
     * Any parse exception is logged and replaced by a message built from fixed arguments with a
     * null payload. Handlers therefore always get a non-null object, and because start handlers
     * ignore the payload they still fetch.
     */
    private fun parseBigCodeMsg(message: String): GslSignalMessage<InteractionSignalMsg> {
        return try {
            val parser = InteractiveQuestionsParser()
            parser.parseMessage(message)
        } catch (e: Exception) {
            ReportLog.error(TAG, "ONLINE_BIG_MESSAGE_CODE has exception: " + e.message)
            e.printStackTrace()
            GslSignalMessage(0, 1, null)
        }
    }

    override fun getCourseCardInfo() {
        ReportLog.log("course_push", "请求卡片信息详情")
        // The request is asynchronous and the result arrives through the callback; a null model
        // means no request is sent.
        model?.courseCardInfo(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // The view can be destroyed while the request is in flight, so it is checked again
                // here before any use.
                if (isViewDestroyed) {
                    return
                }

                // The card is shown only when data is a NewGroupHttpResponse whose data is a
                // CourseCardInfo; any other shape is dropped without logging.
                if (data != null && data is NewGroupHttpResponse<*>) {
                    val cardInfo = (data as NewGroupHttpResponse<*>).data
                    if (cardInfo != null && cardInfo is CourseCardInfo) {
                        ReportLog.log(
                            "course_push",
                            "卡片信息接口请求成功，url=${cardInfo.mallUrl}"
                        )
                        view!!.showCourseCardInfo(cardInfo as CourseCardInfo)
                    }
                }
            }

            // Failures are ignored, so whatever card is on screen stays as it was.
            override fun onError(code: Int, msg: String?) {}
        })
    }
}
