/*
 * Runs the student side of a landscape class room that can play a live stream (LIVE_TYPE) or a
 * scripted AI video (VIDEO_TYPE), with chat, an optional on-stage camera tile and three H5
 * overlays for ranking, answering and red bags. onCreate builds the overlay web views and then
 * fires independent requests for the member list, the websocket address, the Agora app id, the RTC
 * token, the RTM token and a join record. The three Agora values are stored as they arrive, and
 * only the callback that completes the set calls requestAgoraTokenSuccess, so their arrival order
 * does not matter. Agora class events arrive through LargeClassEventListener and drive the
 * toolbar, chat list and video tiles. Websocket messages, keyed by their "url" field, drive the
 * answer and red-bag pages through JavaScript calls. The selected state of tvScreenStatus acts as
 * the shared expanded-layout flag, and the size of studentVideosList acts as the on-stage flag.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.activity.liveroom.control.LiveMediaController
import com.soldador.axxdtlive.activity.liveroom.control.MediaToolBar
import com.soldador.axxdtlive.activity.liveroom.control.Message
import com.soldador.axxdtlive.activity.liveroom.control.MessageListView
import com.soldador.axxdtlive.activity.liveroom.web.AppAnswerFragment
import com.soldador.axxdtlive.activity.liveroom.web.AppRankFragment
import com.soldador.axxdtlive.activity.liveroom.web.RedBagFragment
import com.soldador.axxdtlive.dialog.PlayerVolumeDialogFragment
import com.soldador.axxdtlive.entity.DTLiveStatusBean
import com.soldador.axxdtlive.entity.DTMemberAllStudentDataList
import com.soldador.axxdtlive.entity.DTMemberAssistTeacherList
import com.soldador.axxdtlive.entity.DTMemberBean
import com.soldador.axxdtlive.entity.DTMemberTeacherNamePhoneVoListBean
import com.soldador.axxdtlive.entity.DtAiScript
import com.soldador.axxdtlive.entity.WSUrlBean
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.logE
import com.soldador.axxdtlive.utils.ScreenDisplayUtil
import com.renvitix.aicompanion.view.LivePlayErrorView
import com.soldador.axxdtlive.webkit.GSWebViewProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ToastUtil
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import io.agora.sdk.Callback
import io.agora.sdk.RtcManager
import io.agora.sdk.RtmManager
import io.agora.sdk.UserManager
import io.agora.sdk.bean.msg.ChannelMsg
import io.agora.sdk.bean.user.Teacher
import io.agora.sdk.bean.user.User
import io.agora.sdk.strategy.context.ClassContext
import io.agora.sdk.strategy.context.ClassContextFactory
import io.agora.sdk.strategy.context.ClassContextImp
import io.agora.sdk.widget.RtcVideoView
import java.util.ArrayList
import java.util.HashMap
import okhttp3.WebSocket

class DTRoomActivity : DTBaseActivity(), ClassContextImp.LargeClassEventListener {

    /**
     * Created in initAgora for the channel and released and nulled in onDestroy, so every use goes
     * through a safe call and does nothing before Agora is initialised.
     */
    internal var mClassContext: ClassContext? = null
    /**
     * The student's own camera tile. It is built lazily the first time the student is invited on
     * stage, reused for later invitations, and dropped in onDestroy.
     */
    private var mLocalView: RtcVideoView? = null
    private var mVolumeDialogFrag: PlayerVolumeDialogFragment? = null
    /**
     * Teacher tile created once in initView with uid 0. It only starts rendering when
     * onFirstRemoteVideoFrame sees the assistant teacher's uid, and its mute state follows that
     * uid's remote audio and video state.
     */
    private var video_teacher: RtcVideoView? = null
    /**
     * Only the local tile is ever added here, so a size above zero means the student is on stage;
     * several layout decisions below depend on that.
     */
    private var studentVideosList: ArrayList<RtcVideoView>? = ArrayList()
    /**
     * Side length in pixels of the square on-stage tile, computed once in initView.
     */
    private var mSingleWidth = 0
    /**
     * The pending delayed tile setup. It is cancelled before a new one is posted and again in
     * onDestroy, so at most one is queued.
     */
    private var delayStartLocalVideo: Runnable? = null
    /**
     * The "all mics muted" system chat line, kept so that repeated mute events do not add it twice
     * and so that unmuting can remove that exact entry.
     */
    private var mForbidMicMsg: Message? = null

    /**
     * Values of the "url" field in websocket messages, matched one by one in onWebSocketMessage;
     * any other value is ignored.
     */
    private val START_ANSWER = "START_ANSWER"
    private val STOP_ANSWER = "STOP_ANSWER"
    private val CANCEL_ANSWER = "CANCEL_ANSWER"
    private val RETURN_MAIN = "RETURN_MAIN"
    private val RESPONDENT_NUMBER = "RESPONDENT_NUMBER"
    private val HANDOUT = "HANDOUT"
    private val REVOKE = "REVOKE"
    private val INTERRUPT = "INTERRUPT"

    /**
     * Last mute-all state pushed by the class context. It is applied to local audio whenever the
     * on-stage tile is rebuilt, so a student invited on stage during a mute-all starts muted.
     */
    private var allStudentMicStatus: Boolean = false

    /**
     * Delay handed to the stop, cancel and return-to-main calls on the answer page. It stays 0
     * until getDelayTime answers with errorCode 0.
     */
    private var answerDelayTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The rank entry button (ivTop) is only shown for the AI video mode.
        if (!isAIVideo()) {
            findViewById<FrameLayout>(R.id.ivTop).visibility = View.GONE
        }
        rankInited = false
        // Only AI video mode preloads the rank page. Live mode gets a fragment without a provider
        // so that appRankFragment is still non-null for the web-fragment handling.
        if (isAIVideo()) {
            initRankWebView()
        } else {
            appRankFragment = AppRankFragment()
        }
        initAppAnswerWebView()
        initRedBagWebView()
        // Pushes the overlay container down so it lines up with the player, which sits centred
        // vertically; for example, a 1080 px screen with a 608 px player gives a top margin of
        // (1080-608)/2 = 236.
        if (findViewById<FrameLayout>(R.id.fl_web).layoutParams is FrameLayout.LayoutParams) {
            (findViewById<FrameLayout>(R.id.fl_web).layoutParams as FrameLayout.LayoutParams).topMargin = (mScreenHeight - mPlayerHeight) / 2
        }
        // All overlays start hidden; later handleWebFragment calls show or hide one at a time.
        handleWebFragment(HIDE_ALL_WEB)
        // These six requests run independently with no ordering between them. The answer and
        // red-bag pages only begin loading once the member list arrives, because their init
        // payload carries the user list, while Agora setup waits for app id plus both tokens.
        requestAllMemberInfo()
        requestDtWsUrl()
        requestAppId()
        requestRtc()
        requestRtm()
        requestSaveRecord()
    }


    override fun initView() {
        mVolumeDialogFrag = PlayerVolumeDialogFragment()
        // Tile size is one sixth of the width left after a 200 dp column, minus seven 3 dp gaps;
        // at density 3 on a 2340 px wide screen that is (2340-600)/6 - 63 = 227 px. Integer
        // division truncates.
        val dip2px = ScreenDisplayUtil.dip2px(mContext, 3f)
        var realScreenWidthPx = ScreenDisplayUtil.realScreenWidthPx(mContext)
        mSingleWidth = (realScreenWidthPx - ScreenDisplayUtil.dip2px(mContext, 200f)) / 6 - dip2px * 7
        val layoutParams = findViewById<LinearLayout>(R.id.ll_studentVideosContainer).layoutParams
        // The row height adds a 3 dp gap above and below the square tile, so 227 + 18 = 245 px in
        // the example above.
        layoutParams.height = mSingleWidth + dip2px * 2
        findViewById<LinearLayout>(R.id.ll_studentVideosContainer).layoutParams = layoutParams
        // The guard keeps the single teacher tile (uid 0) from being rebuilt; the layout passed to
        // init decides its look.
        if (video_teacher == null) {
            video_teacher = RtcVideoView(this, 0)
            video_teacher?.init(R.layout.dtlive_layout_video, false)
        }
        // -1, -1 are MATCH_PARENT for width and height, so the teacher tile fills its container in
        // both layout modes.
        findViewById<RelativeLayout>(R.id.teacherContainer).addView(video_teacher, -1, -1)
        initListener()
    }

    private fun initListener() {
        // The dialog is only shown when it is not already attached, but it is re-initialised on
        // every tap with the player, the stage video height, whether the student row is visible
        // and the expanded flag, so its position follows the current layout.
        findViewById<ImageView>(R.id.imgVolume)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mVolumeDialogFrag?.isAdded == false) {
                    mVolumeDialogFrag?.show(supportFragmentManager, "PlayerVolumeDialogFragment")
                }
                mVolumeDialogFrag?.init(findViewById<PolyvVideoView>(R.id.polyv_video_view), getStageVideoHeight(),
                        findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility == View.VISIBLE,
                        findViewById<TextView>(R.id.tvScreenStatus).isSelected)
            }
        })
        // The dialog reports on/off through this callback, and the icon switches between the open
        // and closed volume drawables to match.
        mVolumeDialogFrag?.run {
            setVolumeSwitchCallBack(object : PlayerVolumeDialogFragment.VolumeSwitchCallBack {
                override fun openVolume(isOpen: Boolean) {
                    var drawable =
                            if (isOpen) {
                                resources.getDrawable(R.drawable.dtlive_open_volume)
                            } else {
                                resources.getDrawable(R.drawable.dtlive_close_volume)
                            }
                    findViewById<ImageView>(R.id.imgVolume)?.setImageDrawable(drawable)
                }
            })
        }
        // Toggles the shared expanded flag, re-lays out the screen, then repositions the logo and
        // volume icon, whose places depend on both the layout and whether the student row is
        // showing.
        findViewById<TextView>(R.id.tvScreenStatus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val tvScreenStatus = findViewById<TextView>(R.id.tvScreenStatus)
                tvScreenStatus.isSelected = !tvScreenStatus.isSelected
                setScreenExpandStatus(tvScreenStatus.isSelected)
                setBusinessLogoLocation(findViewById<ImageView>(R.id.businessLogo))
                setVolumeLocation(findViewById<ImageView>(R.id.imgVolume))
            }
        })
        findViewById<MediaToolBar>(R.id.mediaToolBar).setOnItemClickListener(object : MediaToolBar.OnItemClickListener {
            override fun onBack() {
                showExitLiveDialog()
            }

            // While expanded with a tile on stage whose row is already hidden, the screen is first
            // collapsed and the flag cleared; after that the row is hidden or shown as the toolbar
            // asks.
            override fun onStageShow(has: Boolean) {
                if (findViewById<TextView>(R.id.tvScreenStatus).isSelected && studentVideosList?.size ?: 0 > 0) {
                    if (findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility == View.GONE) {
                        findViewById<TextView>(R.id.tvScreenStatus).isSelected = false
                        setScreenExpandStatus(false)
                    }
                }
                hideStudentListView(has)
            }

            override fun onRefresh() {

            }

            // Reloads playback only when flow_play_layout is gone, showing the loading dialog that
            // requestGoToClassLive's callbacks dismiss.
            override fun onRefreshPlayProgress() {
                if (findViewById<LinearLayout>(R.id.flow_play_layout).visibility == View.GONE) {
                    showLoadingProgressDialog()
                    requestGoToClassLive()
                }
            }

            // The raw text is sent over RTM and then added locally as the student's own message.
            // The sender id falls back to "0" when no local user exists yet.
            override fun onSend(msg: String) {
                LogUtil.i("onSend: $msg")
                RtmManager.instance()
                        .sendMessage(msg)
                findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(UserManager.mLocalUser?.userId?.toString() ?: "0", STBaseConstants.userInfo.truthName, msg, Message.MSG_TYPE_SEFL))
            }

            // Only-study mode forces the expanded layout, hides chat and the assistant video,
            // leaves the stage and leaves the RTC channel; turning it off reverses each step.
            override fun onOnlyStudy(isOnlyStudy: Boolean) {
                this@DTRoomActivity.isOnlyStudy = isOnlyStudy
                if (isOnlyStudy) {
//                    只学习显示全屏，取消上台
                    if (findViewById<TextView>(R.id.tvScreenStatus).isSelected) {
                        mFullScreen = true
                    } else {
                        mFullScreen = false
                        findViewById<TextView>(R.id.tvScreenStatus).isSelected = true
                        setScreenExpandStatus(true)
                    }
                    findViewById<TextView>(R.id.tvScreenStatus).visibility = View.GONE
                    showChatAndAssistantTeacher(false)
                    // The assistant's remote video is only muted if the teacher tile is bound to
                    // the current assistant's id; the id falls back to 0 when unknown.
                    if (UserManager.mAssistantTeacher?.userId == video_teacher?.mAssistantTeacherId) {
                        video_teacher?.muteRemoteVideoStream(video_teacher?.mAssistantTeacherId ?: 0, true)
                    }
                    // 如果正在跳广场舞，先停止广场舞
                    if (studentVideosList?.size ?: 0 > 0) {
                        var obj = JsonObject()
                        obj.addProperty("type", "TOAST")
                        obj.addProperty("msg", "OFF_DANCE")
                        RtmManager.instance().sendMessage(Gson().toJson(obj))
                        stopLocalVideo()
                    }
                    // A DEVICE message with platform "4" and studentIntoPower "0" tells the
                    // channel the student has stepped out before the RTC channel is left.
                    var obj = JsonObject()
                    obj.addProperty("type", "DEVICE")
                    var msgObj = JsonObject()
                    msgObj.addProperty("platform", "4")
                    msgObj.addProperty("studentIntoPower", "0")
                    obj.add("msg", msgObj)
                    RtmManager.instance().sendMessage(Gson().toJson(obj))
                    RtcManager.instance().leaveChannel()
                } else {
                    // Leaving only-study: if the layout had been expanded before, only chat and
                    // the assistant tile come back; otherwise the layout collapses to normal.
                    if (mFullScreen) {
                        showChatAndAssistantTeacher(true)
                    } else {
                        findViewById<TextView>(R.id.tvScreenStatus).isSelected = false
                        setScreenExpandStatus(false)
                    }
                    findViewById<TextView>(R.id.tvScreenStatus).visibility = View.VISIBLE
                    if (UserManager.mAssistantTeacher?.userId == video_teacher?.mAssistantTeacherId) {
                        video_teacher?.muteRemoteVideoStream(video_teacher?.mAssistantTeacherId ?: 0, false)
                    }
                    // The same DEVICE payload as onRtcJoinSuccess but with power "1"; the RTC
                    // channel is then rejoined with the stored token.
                    var obj = JsonObject()
                    obj.addProperty("type", "DEVICE")
                    var msgObj = JsonObject()
                    msgObj.addProperty("platform", "4")
                    msgObj.addProperty("studentIntoPower", "1")
                    obj.add("msg", msgObj)
                    RtmManager.instance().sendMessage(Gson().toJson(obj))
                    mClassContext?.joinChannel(mRtcToken)
                }
            }

        })
        findViewById<MediaToolBar>(R.id.mediaToolBar).setMediaToolBarCallBack(object : MediaToolBar.MediaToolBarCallBack {
            // Only in the expanded layout outside only-study does the toolbar's show/hide also
            // hide the floating teacher tile and its container; in other states the call changes
            // nothing here.
            override fun showBar(show: Boolean) {
                if (findViewById<TextView>(R.id.tvScreenStatus).isSelected && !isOnlyStudy) {
                    video_teacher?.surfaceView?.visibility = if (show) View.VISIBLE else View.GONE
                    findViewById<RelativeLayout>(R.id.topContainer).visibility = if (show) View.VISIBLE else View.GONE
                }
            }

        })
        // The rank entry is handled in onClick together with whatever the base onClick handles.
        findViewById<FrameLayout>(R.id.ivTop).setOnClickListener(this)
        // These buttons show and hide the red-bag overlay directly.
        findViewById<Button>(R.id.btnStartRedBag).setOnClickListener {
            handleWebFragment(SHOW_RED_BAG_WEB)
        }
        findViewById<Button>(R.id.cancelRedBag).setOnClickListener {
            handleWebFragment(HIDE_RED_BAG_WEB)
        }
    }

    private fun initAppAnswerWebView() {
        // Callbacks the answer page calls through the bridge. nextPlay, closeAllRank and
        // hideWebView all just hide the answer overlay.
        answerMethodProvider = object : GSWebViewProvider.WebUIMethodsProvider {

            override fun nextPlay() {
                Log.i(TAG, "answerMethodProvider nextPlay")
                handleWebFragment(HIDE_ANSWER_WEB)
            }

            override fun showToast(message: String?) {
            }

            override fun closeAllRank() {
                Log.i(TAG, "answerMethodProvider closeAllRank")
                handleWebFragment(HIDE_ANSWER_WEB)
            }

            override fun hideWebView() {
                Log.i(TAG, "answerMethodProvider hideWebView")
                handleWebFragment(HIDE_ANSWER_WEB)
            }

            override fun closePage() {
            }

            // Forwards JSON built by the page onto the class websocket as is; nothing is sent
            // while mSocket is null.
            override fun sendWSmsg(json: String?) {
                Log.i(TAG, "sendWSmsg -> $json")
                if (json is String) {
                    mSocket?.send(json)
                }
            }

            // Only messages whose type is "inter" are relayed. The whole JSON string goes over
            // RTM, and the chat shows just its "msg" field as a system line with an empty name.
            override fun sendChannelMsg(message: String?) {
                Log.i(TAG, "message = $message")
                if (message is String) {
                    var obj = JSON.parseObject(message)
                    if (obj.getString("type") == "inter") {
                        RtmManager.instance().sendMessage(message)
                        findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(UserManager.mLocalUser?.userId?.toString() ?: "0", "", obj.getString("msg"), Message.MSG_TYPE_SYSTEM))
                    }
                }
            }

            override fun rankInited() {
            }

            override fun closeRedBag() {
            }

            override fun redBagMounted() {
            }

            override fun jsEvent(eventType: String?, params: String?) {
            }

            override fun playAppAudio(name: String) {
                play(name)
            }

            // The page calls this once it is ready, naming the JS function to call back. The
            // loaded flag is what START_ANSWER checks, and the init payload comes from genH5Init,
            // so the member list should already be in UserManager.
            override fun toInit(jsMethod: String) {
                updateChangeWebWhiteBoard(mAnswerWebViewProvider.webView)
                mIsLoadAnswerSuccess = true
                findViewById<TextView>(R.id.tvAnswer).text = "答题预加载成功"
                mAnswerWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript(jsMethod, genH5Init().toJSONString()), ValueCallback<String> { })
            }

        }
        // The provider is created after the callback object, and the fragment wraps it; the page
        // itself is loaded in handleRtcData or on a later START_ANSWER.
        mAnswerWebViewProvider = GSWebViewProvider(this)
        mAnswerWebViewProvider.setUIMethodsProvider(answerMethodProvider)
        appAnswerFragment = AppAnswerFragment.newInstance(mAnswerWebViewProvider)
    }

    private fun initRedBagWebView() {
        // Callbacks the red-bag page uses; most are empty, and the page drives only audio, toasts,
        // its mount signal and its close signal.
        redBagMethodProvider = object : GSWebViewProvider.WebUIMethodsProvider {
            override fun closePage() {
            }

            override fun jsEvent(eventType: String?, params: String?) {
            }

            override fun playAppAudio(name: String) {
                play(name)
            }

            override fun hideWebView() {
            }

            override fun closeAllRank() {
            }

            override fun nextPlay() {
            }

            override fun showToast(message: String?) {
                ToastUtil.showToast(message)
            }

            // Marks the red-bag page loaded (HANDOUT checks this flag) and pushes init data
            // through initRedBagData.
            override fun redBagMounted() {
                updateChangeWebWhiteBoard(mRedBagWebViewProvider.webView)
                mIsLoadRedBagSuccess = true
                findViewById<TextView>(R.id.tvRedBag).text = "红包预加载成功"
                mRedBagWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initRedBagData", genH5Init().toJSONString()), ValueCallback<String> { })
            }

            // Clears the keep-action flag and the interaction state, hides the overlay, and in AI
            // video mode, when the player is not playing, sets mIsRedBagStop and toggles the
            // controller so playback starts again.
            override fun closeRedBag() {
                mRedBagingKeepAction = false
                mInteractStatus.interactInit = false
                showInteractStatus()
                handleWebFragment(HIDE_RED_BAG_WEB)
                if (isAIVideo()) {
                    if (!findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying()) {
                        mIsRedBagStop = true
                        findViewById<LiveMediaController>(R.id.dtlive_media_controller).playOrPause()
                    }
                }
            }

            override fun rankInited() {
            }

            override fun toInit(jsMethod: String) {
            }

            override fun sendWSmsg(json: String?) {
            }

            override fun sendChannelMsg(message: String?) {
            }

        }
        mRedBagWebViewProvider = GSWebViewProvider(this)
        mRedBagWebViewProvider.setUIMethodsProvider(redBagMethodProvider)
        redBagFragment = RedBagFragment.newInstance(mRedBagWebViewProvider)
    }

    private fun initRankWebView() {
        // The provider has to exist before the callback object, because rankInited and the load
        // below use its web view.
        mRankWebViewProvider = GSWebViewProvider(this)
        rankMethodProvider = object : GSWebViewProvider.WebUIMethodsProvider {
            override fun hideWebView() {
                Log.i(TAG, "rankMethodProvider hideWebView")
            }

            override fun closePage() {
            }

            override fun jsEvent(eventType: String?, params: String?) {
            }

            override fun playAppAudio(name: String) {
                play(name)
            }

            override fun closeRedBag() {
            }

            override fun closeAllRank() {
                Log.i(TAG, "rankMethodProvider closeAllRank")
                handleWebFragment(HIDE_RANK_WEB)
            }

            // Sets rankInited, which onClick checks before showing the rank overlay, then hands
            // the page its init data through initAllRankData.
            override fun rankInited() {
                updateChangeWebWhiteBoard(mRankWebViewProvider.webView)
                findViewById<TextView>(R.id.tvRank).text = "榜单预加载成功"
                rankInited = true
                mRankWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initAllRankData", genH5Init().toJSONString()), ValueCallback<String> { })
            }

            override fun redBagMounted() {
            }

            override fun toInit(jsMethod: String) {
            }

            override fun showToast(message: String?) {
            }

            override fun nextPlay() {
                Log.i(TAG, "rankMethodProvider nextPlay")
                handleWebFragment(HIDE_RANK_WEB)
            }

            override fun sendWSmsg(json: String?) {
                if (json is String) {
                    mSocket?.send(json)
                }
            }

            // Unlike the answer page's handler, only the "msg" field is sent over RTM, and the
            // chat shows it as the student's own message under their real name.
            override fun sendChannelMsg(message: String?) {
                Log.i(TAG, "message = $message")
                if (message is String) {
                    var obj = JSON.parseObject(message)
                    if (obj.getString("type") == "inter") {
                        RtmManager.instance().sendMessage(obj.getString("msg"))
                        findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(UserManager.mLocalUser?.userId?.toString() ?: "0", STBaseConstants.userInfo.truthName, obj.getString("msg"), Message.MSG_TYPE_SEFL))
                    }
                }
            }
        }
        mRankWebViewProvider.setUIMethodsProvider(rankMethodProvider)
        appRankFragment = AppRankFragment.newInstance(mRankWebViewProvider)
        // Rank loading starts straight away, while the answer and red-bag pages wait for the
        // member list.
        mRankWebViewProvider.webView.loadUrl("${DTBaseActivity.H5_ROUTE}#/appAllRank")
        findViewById<TextView>(R.id.tvRank).text = "榜单开始进行预加载"
    }

    /**
     * Reports that the student entered the lesson, with from "4" and studentIntoPower "1"; the
     * reply is not used for anything.
     */
    private fun requestSaveRecord() {
        var map = HashMap<String, String>()
        // Missing ids are sent as empty strings instead of being left out.
        map["mainClassId"] = mMainClassId ?: ""
        map["subClassId"] = mSmallClassId ?: ""
        map["lessonId"] = mLessonId ?: ""
        map["studentId"] = STBaseConstants.userId
        map["from"] = "4"
        map["studentIntoPower"] = "1"
        GSRequest.startRequest("https://live.example/terminator/apiStuapp/student/saveRecord", 2, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (!isFinishing && isDestroyed) {
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (!isFinishing && isDestroyed) {
                }
            }

        })
    }

    /**
     * LIVE_TYPE asks for a play URL and starts it directly. VIDEO_TYPE asks for the script and
     * then for the play status, which decides whether the AI video starts.
     */
    override fun requestGoToClassLive() {
        super.requestGoToClassLive()
        when (mType) {
            LIVE_TYPE -> {
                var map = HashMap<String, String>()
                map["mainClassId"] = mMainClassId ?: ""
                map["lessonId"] = mLessonId ?: ""
                map["isNewVersion"] = "true"
                map["type"] = "2"
                GSRequest.startRequest("https://live.example/terminator/apiStuapp/playVideo/getPlayUrls", 0, map, object : GSJsonCallback<DtAiScript>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<DtAiScript>) {
                        // The reply can arrive after the screen is closing, so all view work is
                        // skipped then.
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        dismissLoadingProgressDialog()
                        // Work only continues when showResponseErrorMessage returns 1; a missing
                        // body then shows error view 1.
                        if (showResponseErrorMessage(result) == 1) {
                            if (result.body == null) {
                                findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                                return
                            }
                            result.body.run {
                                // An empty URL leaves the current player as it is. Otherwise the
                                // waiting panel is hidden and the player is released before the
                                // new path is set, so a refresh restarts from a clean state.
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    findViewById<View>(R.id.teacherComeContainer).visibility = View.GONE
                                    findViewById<PolyvVideoView>(R.id.polyv_video_view).release()
                                    findViewById<LiveMediaController>(R.id.dtlive_media_controller).setPath(this.videoUrl)
                                    findViewById<PolyvVideoView>(R.id.polyv_video_view).setVideoPath(this.videoUrl!!)
                                    findViewById<PolyvVideoView>(R.id.polyv_video_view).start()
                                }
                            }
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        dismissLoadingProgressDialog()
                        findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                    }
                })
            }
            VIDEO_TYPE -> {
                var map = HashMap<String, String>()
                map["subClassId"] = mSmallClassId ?: ""
                map["lessonId"] = mLessonId ?: ""
                GSRequest.startRequest("https://live.example/terminator/apiStuapp/playVideo/findScript", 0, map, object : GSJsonCallback<DtAiScript>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<DtAiScript>) {
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        dismissLoadingProgressDialog()
                        if (showResponseErrorMessage(result) == 1) {
                            if (result.body == null) {
                                findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                                return
                            }
                            // The script is kept in mScript before the status request, which then
                            // decides whether startPlayAiVideo runs.
                            mScript = result.body.script
                            requestPlayStatus()
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        dismissLoadingProgressDialog()
                        findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                    }
                })
            }
        }
    }

    /**
     * Reads the class status and, for the AI video, the current play position, so that playback
     * starts where the class is.
     */
    private fun requestPlayStatus() {
        var map = HashMap<String, String>()
        map["subClassId"] = mSmallClassId ?: ""
        map["lessonId"] = mLessonId ?: ""
        GSRequest.startRequest("https://live.example/terminator/apiStuapp/playVideo/initPlayPlanSingle", 0, map, object : GSJsonCallback<DTLiveStatusBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<DTLiveStatusBean>) {
                if (!(isFinishing || isDestroyed)) {
                    if (showResponseErrorMessage(result) == 1) {
                        if (result.body == null) {
                            findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                            return
                        }
                        result.body.run {
                            // Status "-1" shows the ended text, "0" the waiting text, and "1"
                            // continues; any other value leaves the screen as it is.
                            when (classStatus) {
                                "-1" -> findViewById<TextView>(R.id.tvTeacherStatus).text = "课程已结束，请联系辅导老师"
                                "0" -> findViewById<TextView>(R.id.tvTeacherStatus).text = "老师正在赶来路上，请耐心等待"
                                "1" -> {
                                    // Only VIDEO_TYPE resumes from the clock, and nothing happens
                                    // when onLineClock is null.
                                    if (mType == VIDEO_TYPE) {
                                        onLineClock?.run {
                                            // A classOver of -1 means the course is over; null or
                                            // any other value goes on to play.
                                            if (classOver == null || classOver != -1) {
                                                // Both values are scaled by 1000, for example a
                                                // fragment duration of 12.5 becomes 12500 and a
                                                // countDown of 30 becomes 30000. Null values become
                                                // 0, and a null interactInit becomes false.
                                                mCurrentFragmentDuration = (currentFragmentDuration?.times(1000) ?: 0.0).toLong()
                                                mInteractInit = interactInit ?: false
                                                mCurrentType = type
                                                mCountDown = ((countDown ?: 0) * 1000).toLong()
                                                mInteractStatus.index = interactIndex
                                                startPlayAiVideo()
                                            } else {
                                                findViewById<TextView>(R.id.tvTeacherStatus).text = "课程已结束，请联系辅导老师"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (!(isFinishing || isDestroyed)) {
                    findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view).show(1)
                }
            }
        })
    }

    /**
     * Gets the address of the class websocket and opens it through startWebSocket; a null wsUrl is
     * passed on as an empty string.
     */
    private fun requestDtWsUrl() {
        var map = HashMap<String, String>()
        map["mainClassId"] = mMainClassId ?: ""
        map["lessonId"] = mLessonId ?: ""
        GSRequest.startRequest("https://live.example/terminator/api/selfCheck/getWsUrl", 0, map, object : GSJsonCallback<WSUrlBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<WSUrlBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                if (showResponseErrorMessage(result) == 1) {
                    if (result.body == null) {
                        return
                    }
                    result.body.run {
                        LogUtil.d("W------S------------开始连接：$wsUrl")
                        startWebSocket(wsUrl ?: "")
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * The body is parsed with org.json, and status 1 means success; any other status shows
     * errorMessage.
     */
    private fun requestAppId() {
        GSRequest.startRequest("https://live.example/terminator/apiStuapp/agora/getAppId", 0, HashMap<String, String>(), object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) {
                    return
                }
                var obj = org.json.JSONObject(result)
                if (obj.optInt("status", 0) == 1) {
                    LogUtil.d("APPID received")
                    mAppId = obj.optString("body")
                    // Whichever of the app id, RTC token and RTM callbacks fills the last empty
                    // value starts Agora setup, and the others return at this check, so arrival
                    // order does not matter.
                    if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mRtcToken) || TextUtils.isEmpty(mRtmToken)) {
                        return
                    }
                    requestAgoraTokenSuccess(mAppId, mRtcToken, mRtmToken, mChannelName)
                } else {
                    ToastUtil.showToast(obj.optString("errorMessage"))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    private fun requestRtc() {
        var map = HashMap<String, String>()
        val businessUserId = STBaseConstants.businessUserId
        map["account"] = businessUserId
        // The channel name is "<smallClassId>_<lessonId>", for example "12_34". A null id is
        // concatenated as the text "null".
        map["channelName"] = mSmallClassId + "_" + mLessonId
        GSRequest.startRequest("https://live.example/terminator/apiStuapp/agora/getRtcToken", 0, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) {
                    return
                }
                var obj = org.json.JSONObject(result)
                if (obj.optInt("status", 0) == 1) {
                    LogUtil.d("RTC TOKEN received")
                    mRtcToken = obj.optString("body")
                    // Same gate as in requestAppId: requestAgoraTokenSuccess only runs once all
                    // three values are non-empty.
                    if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mRtcToken) || TextUtils.isEmpty(mRtmToken)) {
                        return
                    }
                    requestAgoraTokenSuccess(mAppId, mRtcToken, mRtmToken, mChannelName)
                } else {
                    ToastUtil.showToast(obj.optString("errorMessage"))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    private fun requestRtm() {
        var map = HashMap<String, String>()
        val businessUserId = STBaseConstants.businessUserId
        map["account"] = businessUserId
        // Same channel name as requestRtc, so RTC and RTM tokens are issued for one channel.
        map["channelName"] = mSmallClassId + "_" + mLessonId
        GSRequest.startRequest("https://live.example/terminator/apiStuapp/agora/getRtmToken", 0, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) {
                    return
                }
                var obj = org.json.JSONObject(result)
                if (obj.optInt("status", 0) == 1) {
                    LogUtil.d("RTM TOKEN received")
                    mRtmToken = obj.optString("body")
                    // Same gate as the other two callbacks.
                    if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mRtcToken) || TextUtils.isEmpty(mRtmToken)) {
                        return
                    }
                    requestAgoraTokenSuccess(mAppId, mRtcToken, mRtmToken, mChannelName)
                } else {
                    ToastUtil.showToast(obj.optString("errorMessage"))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Fetches the teachers and students of the lesson, and also the answer delay used for stop and
     * cancel events.
     */
    private fun requestAllMemberInfo() {
        var map = HashMap<String, String>()
        map["mainClassId"] = mMainClassId ?: ""
        map["smallClassId"] = mSmallClassId ?: ""
        map["lessonId"] = mLessonId ?: ""
        GSRequest.startRequest("https://live.example/terminator/apiStuapp/ssClass/allMemberInfo", 0, map, object : GSJsonCallback<DTMemberBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<DTMemberBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (showResponseErrorMessage(result) == 1) {
                    if (result.body == null) {
                        return
                    }
                    // handleRtcData fills UserManager and only then starts loading the answer and
                    // red-bag pages.
                    handleRtcData(result.body)
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })

        // A second independent request with no parameters for the answer delay.
        GSRequest.startRequest("https://live.example/terminator/apiStudent/liveAnswer/getDelayTime", 0, null, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) {
                    return
                }
                try {
                    var jsonObject = JSON.parseObject(result)
                    // Only errorCode 0 updates the delay. If the body is missing, assigning the
                    // null Long throws NullPointerException, which is caught, and malformed text
                    // throws JSONException; in both cases the previous value stays.
                    if (jsonObject.getIntValue("errorCode") == 0) {
                        answerDelayTime = jsonObject.getLong("body")
                    }
                    Log.i(TAG, "answerDelayTime = $answerDelayTime")
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (!isFinishing && isDestroyed) {
                }
            }
        })
    }

    /**
     * Sets up the local user, initialises RTC and RTM with the app id, builds the class context
     * for the channel and registers this screen as its listener. The RTC channel is only joined
     * after RTM login succeeds, and a failed login is only logged, with no retry.
     */
    override fun initAgora(appId: String, rtcToken: String, rtmToken: String, channel: String, uid: Int, nickName: String) {
        super.initAgora(appId, rtcToken, rtmToken, channel, uid, nickName)
        UserManager.mLocalUser = User(uid, nickName)
        RtcManager.instance().init(applicationContext, appId)
        RtmManager.instance().init(applicationContext, appId)
        mClassContext = ClassContextFactory(this).getClassContext(channel)
        mClassContext?.setClassEventListener(this)
        // Tokens are masked in this log line.
        logD("appId= *** \n rtcToken= *** \n rtmToken= *** \n channel= $channel \n uid= $uid \n nickName= ceshi")
        logD("start rtm login")
        RtmManager.instance().login(rtmToken, uid, object : Callback<Void> {
            override fun onSuccess(res: Void?) {
                logD("rtm login success, channel= $channel")
                // The login callback is not assumed to be on the main thread, so joinChannel is
                // posted to it.
                runOnUiThread {
                    mClassContext?.joinChannel(rtcToken)
                }
            }

            override fun onFailure(throwable: Throwable?) {
                logE("rtm login failed")
            }
        })
    }

    /**
     * Maps the member response onto the SDK's Teacher and User types. Null ids become 0, missing
     * names get role labels, and only the first entry of the main-teacher list is used.
     */
    private fun handleRtcData(data: DTMemberBean) {
        val listAllStudent: List<DTMemberAllStudentDataList>? = data.allStudentDataList
        val listTeacher: List<DTMemberAssistTeacherList>? = data.assistTeacherList
        val listMainTeacher: List<DTMemberTeacherNamePhoneVoListBean>? = data.teacherNamePhoneVoList

        var assistTeachers = ArrayList<Teacher>()
        var students = ArrayList<User>()
        var mainTeacher: Teacher? = null
        if (listTeacher != null && listTeacher.size > 0) {
            listTeacher.forEach {
                assistTeachers.add(Teacher(it.userId ?: 0, it.name ?: "助教", it.telephone, 0, it.portraitPath ?: "", "", it.id ?: 0))
            }
        }
        if (listMainTeacher != null && listMainTeacher.size > 0) {
            var teacher = listMainTeacher[0]
            mainTeacher = Teacher(teacher.userId ?: 0, teacher.name ?: "主讲", teacher.telephone, 0, "", "", teacher.id ?: 0)
        }
        if (listAllStudent != null && listAllStudent.size > 0) {
            students = ArrayList()
            listAllStudent.forEach {
                students.add(User(it.userId ?: 0, it.name ?: "学员", it.gender ?: 0, it.profile ?: "", it.deviceId ?: "", it.id ?: 0))
            }
        }
        // UserManager must be filled before the pages load, because genH5Init, which their init
        // callbacks use, reads its user list.
        UserManager.initUserInfo(students, assistTeachers, mainTeacher)
        mAnswerWebViewProvider.webView.loadUrl("${DTBaseActivity.H5_ROUTE}#/appAnswer")
        findViewById<TextView>(R.id.tvAnswer).text = "答题开始进行预加载"
        mRedBagWebViewProvider.webView.loadUrl("${DTBaseActivity.H5_ROUTE}#/appRedBag")
        findViewById<TextView>(R.id.tvRedBag).text = "红包开始进行预加载"
    }

    /**
     * Puts the student on stage: client role 1 is set, the tile is built 300 ms later, and the
     * toolbar is told someone is on stage. In the expanded layout the row is hidden right away
     * through hideStudentListView.
     */
    private fun startLocalVideo() {
        if (studentVideosList == null) {
            studentVideosList = ArrayList()
        }
        studentVideosList?.clear()
        RtcManager.instance().setClientRole(1)
        // Any earlier pending setup is cancelled first, so quick repeated invitations create the
        // tile once.
        delayStartLocalVideo?.let { mHandler.removeCallbacks(it) }
        delayStartLocalVideo = localVideoRunnable()
        mHandler.postDelayed(delayStartLocalVideo!!, 300)
        findViewById<MediaToolBar>(R.id.mediaToolBar).hasStagePerson = true
        if (findViewById<TextView>(R.id.tvScreenStatus).isSelected) {
            findViewById<MediaToolBar>(R.id.mediaToolBar).setStageStatus(false)
            hideStudentListView(true)
        }
        setBusinessLogoLocation(findViewById<ImageView>(R.id.businessLogo))
        setVolumeLocation(findViewById<ImageView>(R.id.imgVolume))
        mVolumeDialogFrag?.setVolumeDialogLocation(findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility == View.VISIBLE)
    }

    /**
     * Builds the local tile when it does not exist yet, puts it alone in the row as a square of
     * mSingleWidth, unmutes video and applies the current mute-all state to audio.
     */
    private fun localVideoRunnable(): Runnable {
        return object : Runnable {
            override fun run() {
                if (mLocalView == null) {
                    mLocalView = RtcVideoView(this@DTRoomActivity, UserManager.mLocalUser?.userId ?: 0)
                    mLocalView?.init(R.layout.dtlive_layout_video_student, false)
                }
                // The row is cleared first so that a reused tile is never added twice.
                findViewById<LinearLayout>(R.id.ll_studentVideosContainer).removeAllViews()
                findViewById<LinearLayout>(R.id.ll_studentVideosContainer).addView(mLocalView, mSingleWidth, mSingleWidth)
                mLocalView?.showLocal()
                mLocalView?.muteLocalVideo(false)
                mLocalView?.muteLocalAudio(allStudentMicStatus)
                studentVideosList?.add(mLocalView!!)
                findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility = View.VISIBLE
                if (studentVideosList?.size ?: 0 > 0) {
                    studentVideosList?.get(0)?.surfaceView?.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Takes the student off stage: the camera stops, the tile leaves the list and the row, client
     * role 2 is set, and the toolbar, logo, volume icon and dialog are moved back for a layout
     * without the row.
     */
    fun stopLocalVideo() {
        mLocalView?.stopLocal()
        studentVideosList?.remove(mLocalView)
        findViewById<LinearLayout>(R.id.ll_studentVideosContainer).removeAllViews()
        RtcManager.instance().setClientRole(2)
        findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility = View.GONE
        if (studentVideosList?.size ?: 0 > 0) {
            studentVideosList?.get(0)?.surfaceView?.visibility = View.GONE
        }
        findViewById<MediaToolBar>(R.id.mediaToolBar).hasStagePerson = false
        setBusinessLogoLocation(findViewById<ImageView>(R.id.businessLogo))
        setVolumeLocation(findViewById<ImageView>(R.id.imgVolume))
        mVolumeDialogFrag?.setVolumeDialogLocation(findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility == View.VISIBLE)
    }

    /**
     * Does nothing while no one is on stage; otherwise it hides or shows the row and the first
     * tile's surface together and then moves the logo and volume icon.
     */
    fun hideStudentListView(hide: Boolean) {
        if (studentVideosList?.size ?: 0 > 0) {
            if (hide) {
                findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility = View.GONE
                studentVideosList?.get(0)?.surfaceView?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility = View.VISIBLE
                studentVideosList?.get(0)?.surfaceView?.visibility = View.VISIBLE
            }
            setBusinessLogoLocation(findViewById<ImageView>(R.id.businessLogo))
            setVolumeLocation(findViewById<ImageView>(R.id.imgVolume))
        }
    }

    // 加入频道成功
    override fun onRtcJoinSuccess() {
        // Announces to the channel that this client, platform "4", has joined with
        // studentIntoPower "1".
        var obj = JsonObject()
        obj.addProperty("type", "DEVICE")
        var msgObj = JsonObject()
        msgObj.addProperty("platform", "4")
        msgObj.addProperty("studentIntoPower", "1")
        obj.add("msg", msgObj)
        logD("加入频道发送通知" + Gson().toJson(obj))
        RtmManager.instance().sendMessage(Gson().toJson(obj))
    }

    override fun onClassStateChanged(isStart: Boolean) {
        logD("onClassStateChanged==$isStart")
        // The toolbar receives 2 for a started class and 1 otherwise.
        findViewById<MediaToolBar>(R.id.mediaToolBar).setLiveStatus(if (isStart) 2 else 1)
    }

    override fun onMuteAllChat(muted: Boolean) {
        logD("onMuteAllChat==$muted")
        findViewById<MediaToolBar>(R.id.mediaToolBar).isForbidden = muted
    }

    override fun onNetworkQualityChanged(quality: Int) {
        logD("onClassStateChanged==$quality")
        // Quality codes 0 to 8 each get a fixed label; any other code leaves the text unchanged.
        when (quality) {
            0 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：未知"
            1 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：极好"
            2 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：用户主观感觉和 极好 差不多，但码率可能略低于"
            3 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：有瑕疵但不影响沟通"
            4 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：勉强能沟通但不顺畅"
            5 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：非常差，基本不能沟通"
            6 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：完全无法沟通"
            7 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：暂时无法检测"
            8 -> findViewById<TextView>(R.id.tvNetWorkQuality).text = "网络质量：检测已开始还没完成"
            else -> {
            }
        }
    }

    /**
     * On mute-all, local audio is muted and one system line is added unless the stored line is
     * still in the list (position 0 or more). On unmute, that line is removed, and local audio
     * stays as it is until onMuteLocalAudio or a rebuilt tile changes it.
     */
    override fun onAllStudentMicStatus(allStudentMicStatus: Boolean) {
        this.allStudentMicStatus = allStudentMicStatus
        if (allStudentMicStatus) {
            mLocalView?.muteLocalAudio(true)
            val forbidMicMsg = mForbidMicMsg
            if (forbidMicMsg != null && findViewById<MessageListView>(R.id.messageListView).getPosition(forbidMicMsg) >= 0) {
                return
            }
            mForbidMicMsg = Message.obtain("", "", "已全员禁麦", Message.MSG_TYPE_SYSTEM)
            mForbidMicMsg?.run {
                findViewById<MessageListView>(R.id.messageListView).putMessage(this)
            }
        } else {
            val forbidMicMsg = mForbidMicMsg
            if (forbidMicMsg != null) {
                findViewById<MessageListView>(R.id.messageListView).removeData(findViewById<MessageListView>(R.id.messageListView).getPosition(forbidMicMsg))
            }
        }
    }

    override fun onLinkUidChanged(uid: Int) {
        logD("onLinkUidChanged==$uid")
    }

    override fun onUserCountChanged(count: Int) {
        logD("onUserCountChanged==$count")
        // The current user count is written into tvRoomTime.
        findViewById<TextView>(R.id.tvRoomTime).text = count.toString()
    }

    override fun onLockWhiteboard(locked: Boolean) {
        TODO("not implemented")
    }

    override fun onLinkMediaChanged(user: User?) {
        logD("onLinkMediaChanged==" + user?.userId)
    }

    override fun onHandUpCanceled() {
    }

    override fun onScreenShareJoined(uid: Int) {
        logD("onScreenShareJoined==$uid")
    }

    override fun onTeacherInit(teacher: Teacher?) {
        if (teacher == null) {
            logE("teacher 为空")

        }
    }

    override fun onMuteLocalChat(muted: Boolean) {
        logD("onMuteLocalChat==$muted")
        findViewById<MediaToolBar>(R.id.mediaToolBar).isForbidden = muted
    }

    override fun onWhiteboardIdChanged(whiteboardId: String?) {
        logD("onWhiteBoardChanged==$whiteboardId")
    }

    override fun onChannelMsgReceived(msg: ChannelMsg?) {
        if (msg != null) {
            // The sender's account string is turned into an Int to look up a name (empty when
            // unknown) and the message type, so the message is styled by role.
            findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(msg.account, UserManager.getUserById(msg.account.toInt())?.name ?: "", msg.msg, UserManager.getType(msg.account.toInt())))
            LogUtil.i("onChannelMsgReceived==" + msg.msg + "  id=" + msg.account)
        }
    }

    override fun onUserJoined(uid: Int, elapse: Int) {
    }

    override fun onUserLeft(uid: Int, elapse: Int) {
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        // Only the assistant teacher's uid changes the teacher tile. State 0 mutes it, and any
        // other state unmutes it.
        if (UserManager.mAssistantTeacher?.userId == uid) {
            video_teacher?.muteRemoteVideo(state == 0)
        }
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        if (UserManager.mAssistantTeacher?.userId == uid) {
            video_teacher?.muteRemoteAudio(state == 0)
        }

    }

    override fun onScreenShareOffline(uid: Int) {
        logD("onScreenShareOffline==$uid")
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        logD("onFirstRemoteVideoFrame  uid==$uid")
        // UserManager gets to classify the uid before the assistant check, and the tile only
        // starts rendering for the assistant's uid.
        UserManager.judgeTeacherId(uid)
        if (UserManager.mAssistantTeacher?.userId == uid) {
            video_teacher?.showRemote(uid)
        }
    }

    override fun onTeacherMediaChanged(user: Teacher?) {
    }

    override fun onAppAnswer(msg: String?) {
        findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(UserManager.mLocalUser?.userId?.toString() ?: "0", "", msg, Message.MSG_TYPE_SYSTEM))
    }

    override fun onUserMemberJoined(uid: Int) {
        // The shown name falls back to the numeric uid, followed by a trailing space, when the
        // member is unknown.
        findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(uid.toString(), "${UserManager.getUserById(uid)?.name ?: uid} ", "进入", Message.MSG_TYPE_SYSTEM))
    }

    override fun onUserMemberLefted(uid: Int) {
        findViewById<MessageListView>(R.id.messageListView).putMessage(Message.obtain(uid.toString(), "${UserManager.getUserById(uid)?.name ?: uid} ", "退出", Message.MSG_TYPE_SYSTEM))
    }

    override fun onMuteLocalAudio(mute: Boolean) {
        // Both mute callbacks lock on the activity and do nothing until the local tile exists.
        synchronized(this) {
            if (mLocalView != null) {
                mLocalView?.muteLocalAudio(mute)
            }
        }
    }

    override fun onMuteLocalVideo(mute: Boolean) {
        synchronized(this@DTRoomActivity) {
            if (mLocalView != null) {
                mLocalView?.muteLocalVideo(mute)
            }
        }
    }

    override fun onInvitedLink(isLink: Boolean) {
        // An invitation puts the student on stage, and withdrawing it takes them off.
        if (isLink) {
            startLocalVideo()
        } else {
            stopLocalVideo()
        }
    }

    /**
     * Switches between the normal layout (teacher tile 200x150 dp, full-height chat in a right
     * column) and the expanded layout (floating 100x76 dp teacher tile, transparent 120 dp chat
     * overlay 48 dp above the bottom, right column hidden). The toggle label always names the
     * opposite action.
     */
    private fun setScreenExpandStatus(isExpand: Boolean) {
        val topContainer = findViewById<RelativeLayout>(R.id.topContainer)
        val messageListView = findViewById<MessageListView>(R.id.messageListView)
        val tvScreenStatus = findViewById<TextView>(R.id.tvScreenStatus)
        val videoContainer = findViewById<RelativeLayout>(R.id.videoContainer)
        // Visibility is reset first, because showBar and showChatAndAssistantTeacher may have
        // hidden these views.
        topContainer.visibility = View.VISIBLE
        video_teacher?.surfaceView?.visibility = View.VISIBLE
        messageListView.visibility = View.VISIBLE
        val paramsTop = topContainer.layoutParams as RelativeLayout.LayoutParams
        val paramsVideo = findViewById<RelativeLayout>(R.id.teacherContainer).layoutParams as RelativeLayout.LayoutParams
        val paramsChat = messageListView.layoutParams as RelativeLayout.LayoutParams
        val paramsStudentList = videoContainer.layoutParams as RelativeLayout.LayoutParams
        val screenExpandParams = tvScreenStatus.layoutParams as RelativeLayout.LayoutParams
        if (isExpand) {
            // Expanding while a tile is on stage and its row is visible hides the row and sets the
            // toolbar's stage status to false, so the enlarged video is not covered.
            if (studentVideosList?.size ?: 0 > 0 && findViewById<LinearLayout>(R.id.ll_studentVideosContainer).visibility == View.VISIBLE) {
                findViewById<MediaToolBar>(R.id.mediaToolBar).setStageStatus(false)
                hideStudentListView(true)
            }
            messageListView?.setBackgroundResource(R.drawable.shape_chat_msg_tansparent_bg)
            messageListView?.setMessageChatStyle(false)
            paramsChat.height = ScreenDisplayUtil.dip2px(mContext, 120f)
            paramsChat.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 48f)
            tvScreenStatus.text = Html.fromHtml("展\n开")
            findViewById<LinearLayout>(R.id.rl_right).visibility = View.GONE
            video_teacher?.setTextSize(8)
            val normalPad = ScreenDisplayUtil.dip2px(mContext, 1f)
            topContainer.setPadding(normalPad, normalPad, normalPad, normalPad)
            paramsTop.width = ScreenDisplayUtil.dip2px(mContext, 100f)
            paramsTop.height = ScreenDisplayUtil.dip2px(mContext, 76f)
            val margin = ScreenDisplayUtil.dip2px(mContext, 8f)
            paramsTop.rightMargin = margin
            paramsTop.topMargin = margin
            topContainer.setBackgroundResource(R.drawable.dtlive_bg_round_corner_4dp)
            paramsVideo.width = ScreenDisplayUtil.dip2px(mContext, 100f)
            paramsVideo.height = ScreenDisplayUtil.dip2px(mContext, 76f)
            paramsStudentList.leftMargin = 0
            paramsStudentList.rightMargin = 0
            screenExpandParams.rightMargin = 0
        } else {
            messageListView?.setBackgroundResource(R.drawable.shape_chat_msg_bg)
            messageListView?.setMessageChatStyle(true)
            paramsChat.height = RelativeLayout.LayoutParams.MATCH_PARENT
            paramsChat.bottomMargin = 0
            findViewById<LinearLayout>(R.id.rl_right).visibility = View.VISIBLE
            tvScreenStatus.text = Html.fromHtml("收\n起")
            video_teacher?.setTextSize(14)
            val normalChatH = ScreenDisplayUtil.dip2px(mContext, 8f)
            val normalLeftPad = ScreenDisplayUtil.dip2px(mContext, 14f)
            topContainer.setPadding(normalLeftPad, normalLeftPad, normalLeftPad, normalChatH)
            paramsTop.width = ScreenDisplayUtil.dip2px(mContext, 200f)
            paramsTop.height = ScreenDisplayUtil.dip2px(mContext, 150f)
            paramsTop.topMargin = 0
            paramsTop.rightMargin = 0
            topContainer.setBackgroundResource(R.drawable.dtlive_bg_round_corner_12dp)
            paramsVideo.width = RelativeLayout.LayoutParams.MATCH_PARENT
            paramsVideo.height = RelativeLayout.LayoutParams.MATCH_PARENT
            paramsStudentList.leftMargin = normalChatH
            paramsStudentList.rightMargin = normalChatH
            // The negative margin moves the toggle 8 dp out past the container edge in the normal
            // layout.
            screenExpandParams.rightMargin = -normalChatH
        }
        // The edited params are assigned back so that the views lay out again with the new sizes.
        topContainer.layoutParams = paramsTop
        messageListView.layoutParams = paramsChat
        videoContainer.layoutParams = paramsStudentList
        tvScreenStatus.layoutParams = screenExpandParams
        setBusinessLogoLocation(findViewById<ImageView>(R.id.businessLogo))
        setVolumeLocation(findViewById<ImageView>(R.id.imgVolume))
    }

    /**
     * True while only-study mode is on; it turns off the expanded-mode reaction in showBar.
     */
    private var isOnlyStudy = false
    /**
     * Remembers whether the layout was expanded before only-study started, so leaving that mode
     * can restore the earlier state.
     */
    private var mFullScreen = false

    // 显示聊天框、助教视频
    fun showChatAndAssistantTeacher(isShow: Boolean) {
        // Hides or shows the teacher tile, its container and the chat together, as only-study mode
        // needs.
        video_teacher?.surfaceView?.visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.topContainer).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<MessageListView>(R.id.messageListView).visibility = if (isShow) View.VISIBLE else View.GONE
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // When the rank page is ready, it is shown and called through showAllRank with
            // isTeacher 0 and the class ids. Otherwise it is reloaded, and the user has to tap
            // again after rankInited fires.
            R.id.ivTop -> {
                if (rankInited) {
                    var rankParams = JSONObject()
                    var classInfo = JSONObject()
                    classInfo["smallClassId"] = mSmallClassId
                    classInfo["lessonId"] = mLessonId
                    classInfo["mainClassId"] = mMainClassId
                    rankParams["isTeacher"] = 0
                    rankParams["classInfo"] = classInfo
                    handleWebFragment(SHOW_RANK_WEB)
                    mRankWebViewProvider.webView
                            .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("showAllRank", rankParams.toJSONString()), ValueCallback<String> { })
                } else {
                    Log.d(TAG, "rankInited = false, reload URL_AI_ANSWER")
                    mRankWebViewProvider.webView.loadUrl("${DTBaseActivity.H5_ROUTE}#/appAllRank")
                    findViewById<TextView>(R.id.tvRank).text = "榜单开始进行预加载"
                }
            }
        }
    }


    /**
     * Each recognised "url" first writes a debug line into tvWs, and all view and web-view work is
     * posted to the main thread. A null or unknown url matches no branch and is ignored.
     */
    override fun onWebSocketMessage(webSocket: WebSocket, msg: String) {
        var jsonObj = JSON.parseObject(msg)
        var url = jsonObj.getString("url")
        if (url == START_ANSWER) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            // If the answer page has not finished loading, it is loaded again and this question is
            // dropped; only later START_ANSWER messages reach the page.
            if (!mIsLoadAnswerSuccess) {
                runOnUiThread {
                    mAnswerWebViewProvider.webView.loadUrl("${DTBaseActivity.H5_ROUTE}#/appAnswer")
                    findViewById<TextView>(R.id.tvAnswer).text = "答题开始进行预加载"
                }
                return
            }
            // Builds {"type":"answer","msg":{"topic":<data.body.dtNotifyAnswer>}} for
            // startInteract, then shows the answer overlay.
            var map = JSONObject()
            map["type"] = "answer"
            map["msg"] = JSONObject()
            map.getJSONObject("msg")["topic"] = jsonObj.getJSONObject("data").getJSONObject("body").getJSONObject("dtNotifyAnswer")
            runOnUiThread {
                mAnswerWebViewProvider.webView.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("startInteract", map.toJSONString()), ValueCallback<String> { })
                handleWebFragment(SHOW_ANSWER_WEB)
            }
        } else if (url == RESPONDENT_NUMBER) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            runOnUiThread {
                var map = JSONObject()
                map["type"] = "answer"
                // The "data" object is passed to wsCommonMsg unchanged.
                map["data"] = jsonObj["data"]
                Log.i(TAG, "RESPONDENT_NUMBER ${map.toJSONString()}")
                mAnswerWebViewProvider.webView.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("wsCommonMsg", map.toJSONString()), ValueCallback<String> { })
            }
        } else if (url == STOP_ANSWER) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            runOnUiThread {
                var map = JSONObject()
                map["type"] = "answer"
                // Stop, cancel and return-to-main all run on the answer page after
                // answerDelayTime, which is 0 when getDelayTime failed.
                mAnswerWebViewProvider.webView.evaluateJavascriptScriptCompatDelay(GSWebViewProvider.genJavaScript("stopInteract", map.toJSONString()), answerDelayTime, ValueCallback<String> { })
            }
        } else if (url == CANCEL_ANSWER) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            runOnUiThread {
                var map = JSONObject()
                map["type"] = "answer"
                mAnswerWebViewProvider.webView.evaluateJavascriptScriptCompatDelay(GSWebViewProvider.genJavaScript("cancelInteract", map.toJSONString()), answerDelayTime, ValueCallback<String> { })
            }
        } else if (url == RETURN_MAIN) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            runOnUiThread {
                var map = JSONObject()
                map["type"] = "answer"
                mAnswerWebViewProvider.webView.evaluateJavascriptScriptCompatDelay(GSWebViewProvider.genJavaScript("returnMain", map.toJSONString()), answerDelayTime, ValueCallback<String> { })
            }
        } else if (url == HANDOUT) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            // Like START_ANSWER, a red bag that arrives before the page has loaded starts a reload
            // and is dropped.
            if (!mIsLoadRedBagSuccess) {
                runOnUiThread {
                    mRedBagWebViewProvider.webView.loadUrl("${DTBaseActivity.H5_ROUTE}#/appRedBag")
                    findViewById<TextView>(R.id.tvRedBag).text = "红包开始进行预加载"
                }
                return
            }
            mRedBagingKeepAction = true
            var obj = JSONObject()
            // "data" is read as a string and parsed again with org.json to reach body.redType and
            // body.currentChangci.
            val body = org.json.JSONObject(jsonObj.getString("data"))
                    .getJSONObject("body")
            var redType = body.getString("redType")
            obj["currentChangci"] = body.getInt("currentChangci")
            // Red_Ordinary maps to 2 in AI video mode and 0 in live mode, and Red_Spring_Festival
            // maps to 1; any other type sends no redType at all.
            when (redType) {
                "Red_Ordinary" -> {
                    if (isAIVideo()) {
                        obj["redType"] = 2
                    } else {
                        obj["redType"] = 0
                    }
                }
                "Red_Spring_Festival" -> {
                    obj["redType"] = 1
                }
            }
            runOnUiThread {
                // Init data is sent again just before startRedBag, so the page has the current
                // user list and ids when the red bag opens.
                mRedBagWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initRedBagData", genH5Init().toJSONString()), ValueCallback<String> { })
                mRedBagWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("startRedBag", obj.toJSONString()), ValueCallback<String> { })
                handleWebFragment(SHOW_RED_BAG_WEB)
            }
        } else if (url == REVOKE) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            runOnUiThread {
                // REVOKE and INTERRUPT call cancelRedBag and hideRedBag with an empty argument and
                // do not change the overlay's visibility from here.
                mRedBagWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("cancelRedBag", ""), ValueCallback<String> { })
            }
        } else if (url == INTERRUPT) {
            mHandler.post {
                findViewById<TextView>(R.id.tvWs).text = "WS：直播收到 ${jsonObj.getString("url")}"
            }
            runOnUiThread {
                mRedBagWebViewProvider.webView
                        .evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("hideRedBag", ""), ValueCallback<String> { })
            }
        }
    }

    /**
     * Builds the shared init payload for all three pages: isTeacher 0, isLive true only when mType
     * is "1", the class ids, the UserManager user list turned into a JSON array by a
     * serialise-and-parse round trip, the student's ids and name, and the token.
     */
    override fun genH5Init(): JSONObject {
        var json = JSONObject()
        json["isTeacher"] = 0
        json["isLive"] = mType == "1"
        var classInfo = JSONObject()
        classInfo["smallClassId"] = mSmallClassId
        classInfo["lessonId"] = mLessonId
        classInfo["mainClassId"] = mMainClassId
        classInfo["userLists"] = JSON.parseArray(JSON.toJSONString((UserManager.getUserList())))
        var userInfo = JSONObject()
        userInfo["userId"] = STBaseConstants.businessUserId
        userInfo["studentId"] = STBaseConstants.userId
        userInfo["name"] = STBaseConstants.userInfo.studentName
        json["userInfo"] = userInfo
        json["classInfo"] = classInfo
        json["token"] = STBaseConstants.Token
        return json
    }

    /**
     * Releases the class context, destroys the chat list, drops the local tile and cancels any
     * pending tile setup. An exception in any step skips the remaining steps and is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mClassContext != null) {
                mClassContext?.release()
            }
            mClassContext = null
            findViewById<MessageListView>(R.id.messageListView).destroy()
            mLocalView = null
            delayStartLocalVideo?.let { mHandler.removeCallbacks(it) }
        } catch (e: Exception) {

        }
    }

}
