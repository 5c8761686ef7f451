/*
 * Plays a preview practice video whose seek bar carries question markers, and reports watching
 * progress to the server. `initData` attaches the player listeners, reads the intent extras and
 * requests the preview detail. A successful reply stores the status, video URL and preview id,
 * prepares the player and rebuilds the shared tick list from `pointList`. Tapping a tick opens the
 * question screen, and an `EventPreviewPlay` resumes playback afterwards. When playback is
 * prepared or completes, the status is sent back as "3" or "2" unless a key was passed in. The
 * back button and the player's back action both lead to an exit dialog, which finishes the page
 * 600 ms after it closes.
 */
package com.soldador.largeclasshomework.ui.preview.activity

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.model.event.EventPreviewPlay
import com.soldador.largeclasshomework.mvp.presenter.PreviewPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.preview.LCPolyvVideoView
import com.soldador.largeclasshomework.ui.preview.video.LcPreviewMediaController
import com.soldador.largeclasshomework.ui.preview.video.LcPreviewSeekBar
import com.soldador.largeclasshomework.ui.preview.video.TickClickListener
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.solvadex.net.GSRequest
import com.solvadex.utils.ViewUtil
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.android.synthetic.main.largeclasshomework_activity_preview_video.vStatusBar

class PreviewPracticeVideoActivity : LcBaseActivity<PreviewPresenter>(), LCPolyvVideoView.Fun4OuterInterface {

    /**
     * Filled only from intent extras; when absent it goes into the detail request as an empty
     * string.
     */
    private var courseId: String? = null
    private var diyLessonId: String? = null
    private var mClassId: String = ""
    private var lessonPreviewId: String? = ""
    /**
     * Starts as `lessonPreviewStatus` from the detail reply, then is overwritten locally with "3"
     * by `resetState` and "2" by `reqModState` on success. `onMediaPrepared`, `onVideoCompleted`
     * and the end dialog all branch on it.
     */
    internal var mStatus: String? = ""
    /**
     * Set from the `diamondCount` in the `reqModState` reply, and reset to 0 whenever that request
     * or its parsing fails.
     */
    internal var mDiamondCount: Int = 0

    /**
     * Kept so that the error paths can still hand the last known URL to the player before showing
     * the error view.
     */
    private var mVideoUrl: String? = null

    /**
     * One list instance returned by `obtainTickList` and passed to the media controller;
     * `handleTickData` clears and refills it in place and passes it again after each fill.
     */
    private val tickDataList = arrayListOf<LcPreviewSeekBar.TickData>()
    /**
     * Index of the most recently tapped tick, read by `onEvent` when playback resumes.
     */
    private var currentPos = 0
    /**
     * A non-empty key turns off both status updates, both in `onMediaPrepared` and in
     * `onVideoCompleted`.
     */
    private var mKey: String = ""

    // 每次都重新查找播放器视图，可能为空
    private val mVideoLayout: LCPolyvVideoView?
        get() = findViewById(R.id.mVideoLayout)

    override fun onCreate(savedInstanceState: Bundle?) {

        window?.setBackgroundDrawableResource(android.R.color.black)
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_preview_video
    }

    /**
     * Listeners are attached before `prepareData` starts the request, so tick taps are handled as
     * soon as ticks exist.
     */
    override fun initData(savedInstanceState: Bundle?) {
        window?.setFormat(PixelFormat.TRANSLUCENT)
        // Hides the status bar view and clears the top padding for full-screen playback.
        setSysUIVisibility(false)
        initListener()
        prepareData()

        collectPageLog("XSD_593", ReportUtil.genPageDataNew())
    }

    override fun initView() {
        // The player receives the activity's root view as its parent layout before its video
        // settings are initialised.
        mVideoLayout?.setParentLayout(mRootView as ViewGroup)
        mVideoLayout?.initVideoCfg()
    }

    private fun initListener() {
        mVideoLayout?.setTickClickListener(object : TickClickListener {
            override fun onSeekClick(tickData: LcPreviewSeekBar.TickData) {
                LogUtils.d("TickClickListener, tickData = $tickData")
                // Marks the tick as read and remembers its index, so `onEvent` can find it again
                // later.
                currentPos = tickData.index
                tickData.isRead = true

                val intent = Intent(this@PreviewPracticeVideoActivity, PreviewQuestionActivity::class.java)
                // `handleTickData` stores `arrayOf(questionId, source)` here; the safe cast yields
                // null for any other tag type, and the activity then starts without extras.
                val tag = tickData.tag as? Array<*>?
                if (tag != null && tag.isNotEmpty()) {
                    // A failed cast is only printed; the question activity is still started with
                    // whatever extras were already set.
                    try {
                        intent.putExtra("questionId", tag[0] as String)
                        intent.putExtra("source", tag[1] as String)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                startActivity(intent)
                // Pauses playback while the question screen is in front; `onEvent` resumes it.
                mVideoLayout?.pauseVideo()
            }
        })
        mVideoLayout?.obtainMediaController()?.setPlayPauseListener(object : LcPreviewMediaController.PlayPauseListener {
            override fun onClick() {
                // Only reports the click; play and pause themselves are handled by the controller.
                collectClickEvent("XSD_594", ReportUtil.genClickDataNew())
            }
        })
    }

    private fun prepareData() {
        // Extras must be read first, because the request body is built from them.
        handleIntentData()
        reqDataFromServer()
    }

    /**
     * Retries with the ids already read, without reading the intent again.
     */
    override fun reload() {
        reqDataFromServer()
    }

    private fun handleIntentData() {
        // Each extra is read only when present, so a missing one keeps its field's current value.
        // `courseId` and `diyLessonId` are also written to `LCSpConfig`.
        if (intent != null && intent.hasExtra("courseId")) {
            val id = intent?.getStringExtra("courseId") ?: ""
            courseId = id
            LCSpConfig.courseId = id
        }
        if (intent != null && intent.hasExtra("diyLessonId")) {
            val id = intent?.getStringExtra("diyLessonId") ?: ""
            diyLessonId = id
            LCSpConfig.DIYLessonId = id
        }

        if (intent != null && intent.hasExtra("key")) {
            mKey = intent?.getStringExtra("key") ?: ""
        }

        if (intent != null && intent.hasExtra("classId")) {
            mClassId = intent?.getStringExtra("classId") ?: ""
        }
    }

    /**
     * Passes the tick list again once the player is ready. For example, with `mKey` "" and
     * `mStatus` "1", `resetState` runs; with `mStatus` "2" or "3", or any key set, nothing is
     * sent.
     */
    override fun onMediaPrepared() {
        mVideoLayout?.obtainMediaController()?.setTickDataList(tickDataList)

        if (mKey.isEmpty() && (mStatus != "2") && mStatus != "3"
        ) {
            resetState()
        }

    }

    override fun obtainTickList(): MutableList<LcPreviewSeekBar.TickData> {
        return tickDataList
    }

    /**
     * One tag per activity instance, used for every detail request it makes.
     */
    private val reqTagPreviewDetail = genHttpTag(this)
    private fun reqDataFromServer() {
        // The progress view shown here is hidden again in both callbacks.
        mVideoLayout?.showOrHideProgress(true)

        val requestParam = HashMap<String, String>()
        requestParam["courseId"] = courseId ?: ""
        requestParam["diyLessonId"] = diyLessonId ?: ""
        requestParam["axgStudentId"] = LCSpConfig.stUid
        requestParam["classId"] = mClassId
        requestParam["key"] = mKey
        GSRequest.startRequest(LargeClassHomeworkApi.PREVIEW_DETAIL_NEW, 2,
                AxxOlBaseRequestParams().getJson(requestParam), reqTagPreviewDetail,
                object : LCStringCallback() {
                    // On failure the last URL is still prepared if one exists, for example from an
                    // earlier successful load before `reload`, and then the error view is shown.
                    override fun onResponseError(response: Response<*>?, errorCode: Int, errorMessage: String?) {
                        logHttpE(TAG, mUrl, requestParam.toString(), mResponse, errorCode.toString(), errorMessage)
                        mVideoLayout?.showOrHideProgress(false)
                        if (!TextUtils.isEmpty(mVideoUrl)) mVideoLayout?.prepareParam(mVideoUrl)
                        mVideoLayout?.showError(1)
                    }

                    override fun onResponseSuccess(response: Response<*>?, errorCode: Int, result: String) {
                        LogUtils.d("reqDataFromServer success $response , $errorCode , $result")

                        mVideoLayout?.showOrHideProgress(false)

                        try {
                            // A missing `data` object throws here and is caught below, giving the
                            // same error view as an empty object.
                            val jsonObject = JSON.parseObject(result).getJSONObject("data")
                            if (jsonObject.size == 0) {
                                mVideoLayout?.showError(1)
                                return
                            }
                            // These fields are overwritten on each successful reply; a missing key
                            // sets them to null.
                            mStatus = jsonObject.getString("lessonPreviewStatus")
                            mVideoUrl = jsonObject.getString("url")
                            lessonPreviewId = jsonObject.getString("lessonPreviewId")
                            if (!TextUtils.isEmpty(mVideoUrl)) mVideoLayout?.prepareParam(mVideoUrl)
                            // A missing `pointList` leaves the current ticks untouched, because
                            // `handleTickData` returns early on null.
                            handleTickData(jsonObject.getJSONArray("pointList"))
                        } catch (e: Exception) {
                            if (!TextUtils.isEmpty(mVideoUrl)) mVideoLayout?.prepareParam(mVideoUrl)
                            mVideoLayout?.showError(1)
                        }
                    }

                })
    }

    /**
     * Converts each point's `start`, given in seconds, to milliseconds: "12" becomes 12000, while
     * a missing or non-numeric value becomes 0. Null entries give empty question id and source
     * strings.
     */
    private fun handleTickData(jsonArray: JSONArray?) {
        jsonArray ?: return

        tickDataList.clear()
        val size = jsonArray.size
        for (index in 0 until size) {
            val item = jsonArray.getJSONObject(index)
            val questionId = item?.getString("questionId") ?: ""
            val start = item?.getString("start") ?: ""
            val source = item?.getString("source") ?: ""
            val tickData = LcPreviewSeekBar.TickData((start.toLongOrNull() ?: 0L) * 1000, -1, arrayOf(questionId, source))
            tickDataList.add(tickData)
        }

        mVideoLayout?.obtainMediaController()?.setTickDataList(tickDataList)
    }

    /**
     * Shows the status bar view and pads the root's parent by the status bar height, or hides the
     * view and sets the padding to 0.
     */
    private fun setSysUIVisibility(visible: Boolean) {
        vStatusBar?.visibility = if (visible) View.VISIBLE else View.GONE

        val h = if (visible) ViewUtil.getStatusBarHeight() else 0
        val parent = mRootView.parent
        if (parent is ViewGroup) {
            parent.setPadding(0, h, 0, 0)
        }
    }

    // 重置状态
    private fun resetState() {
        // Sends status "3" for the current preview id. On success `mStatus` becomes "3", so later
        // prepares skip this call; a failure is only logged, so the next prepare tries again. It
        // shares the fixed tag "preview_mod" with `reqModState`.
        val requestParams = HashMap<String, String>()
        requestParams["lessonPreviewId"] = lessonPreviewId ?: ""
        requestParams["lessonPreviewStatus"] = "3"

        GSRequest.startRequest(LargeClassHomeworkApi.PREVIEW_MODIFY, 2,
                AxxOlBaseRequestParams().getJson(requestParams), "preview_mod",
                object : LCStringCallback() {
                    override fun onResponseError(response: Response<*>?, errorCode: Int, errorMessage: String?) {
                        LogUtils.e("reqModState error $response , $errorCode , $errorMessage")
                    }

                    override fun onResponseSuccess(response: Response<*>?, errorCode: Int, result: String) {
                        LogUtils.d("reqModState success $response , $errorCode , $result")

                        mStatus = "3"
                    }

                })
    }

    /**
     * Sends status "2". On success it reads the diamond count and shows the end dialog before
     * setting `mStatus` to "2". On error no dialog appears and `mStatus` stays as it was, so the
     * next completion sends the request again.
     */
    private fun reqModState() {

        mVideoLayout?.showOrHideProgress(true)

        val requestParams = HashMap<String, String>()
        requestParams["lessonPreviewId"] = lessonPreviewId ?: ""
        requestParams["lessonPreviewStatus"] = "2"

        GSRequest.startRequest(LargeClassHomeworkApi.PREVIEW_MODIFY, 2,
                AxxOlBaseRequestParams().getJson(requestParams), "preview_mod",
                object : LCStringCallback() {
                    override fun onResponseError(response: Response<*>?, errorCode: Int, errorMessage: String?) {
                        LogUtils.e("reqModState error $response , $errorCode , $errorMessage")
                        mVideoLayout?.showOrHideProgress(false)

                        mDiamondCount = 0
                    }

                    override fun onResponseSuccess(response: Response<*>?, errorCode: Int, result: String) {
                        LogUtils.d("reqModState success $response , $errorCode , $result")
                        mVideoLayout?.showOrHideProgress(false)

                        try {
                            val jsonObject = JSON.parseObject(result).getJSONObject("data")
                            // `getIntValue` returns 0 when the key is absent, so a reply without a
                            // count shows "+0".
                            mDiamondCount = jsonObject.getIntValue("diamondCount")
                            showCompleteDialog()

                            mStatus = "2"

                        } catch (e: Exception) {
                            // 解析异常时显示播放出错界面
                            if (!TextUtils.isEmpty(mVideoUrl)) mVideoLayout?.prepareParam(mVideoUrl)
                            mVideoLayout?.showError(1)

                            mDiamondCount = 0
                        }
                    }

                })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed and paused alongside the activity's foreground and stop
        // transitions.
        mVideoLayout?.resume()
    }

    override fun onStop() {
        mVideoLayout?.pause()
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Back goes to the exit confirmation instead of finishing at once.
     */
    override fun onBackPressed() {
        exitPage()
    }

    override fun backOfMedia() {
        exitPage()
    }

    /**
     * With a key set, the dialog shows without any server call. With no key and status "1",
     * `reqModState` runs and its success shows the dialog. With status "2", the dialog shows
     * directly.
     */
    override fun onVideoCompleted() {
        if (mKey.isNotEmpty()) showCompleteDialog()
        else {
            if (mStatus != "2") reqModState()
            else showCompleteDialog()
        }
    }

    /**
     * Pauses playback, then shows a dialog in which exit finishes the page and continue resumes
     * playback.
     */
    private fun exitPage() {
        mVideoLayout?.pauseVideo()
        collectPageLog("XSD_596", ReportUtil.genPageDataNew())
        AlertDialogUtil.getInstance()
                .create(this, R.layout.largeclasshomework_dialog_preview_practice_exit, -1f, true)
                .show(object : AlertAbsAdapter() {
                    // Read in `onDismiss`; any dismissal that does not come from the exit button
                    // leaves it false, so the page stays open.
                    var isFinishAct = false

                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.btn_exit)
                        bindListener(onClickListener, R.id.btn_continue)
                    }

                    override fun onClick(v: View, dialog: AlertDialogUtil) {
                        super.onClick(v, dialog)

                        when (v.id) {
                            R.id.btn_exit -> {
                                isFinishAct = true
                                AlertDialogUtil.getInstance().dismiss()

                                // The playback position is reported as text, or as "" when there
                                // is no video view.
                                val currentPosition = mVideoLayout?.obtainVideoView()?.currentPosition?.toString()
                                        ?: ""
                                collectClickEvent("XSD_597", ReportUtil.genClickData(currentPosition))
                            }
                            R.id.btn_continue -> {
                                isFinishAct = false
                                AlertDialogUtil.getInstance().dismiss()

                                mVideoLayout?.playVideo()
                                collectClickEvent("XSD_598", ReportUtil.genClickDataNew())
                            }
                        }
                    }

                    override fun onDismiss() {
                        if (isFinishAct) {
                            // Finishes 600 ms after the dialog closes, not immediately.
                            handler.postDelayed({ finish() }, 600)
                        }
                    }

                    override fun getOrientation(): Int {
                        return 2
                    }
                })

    }

    private fun showCompleteDialog() {
        collectPageLog("XSD_599", ReportUtil.genPageDataNew())
        AlertDialogUtil.getInstance()
                .create(this, R.layout.largeclasshomework_dialog_preview_practice_end, -1f, true)
                .show(object : AlertAbsAdapter() {
                    var isFinishAct = false

                    override fun convert(rootView: View?) {
                        // Shows "+0" once `mStatus` is "2", and otherwise the count, for example 5
                        // becomes "+5".
                        rootView?.findViewById<TextView>(R.id.tv_preview_practice_diamond)?.text = "+" + (if (mStatus == "2") 0 else mDiamondCount)

                    }

                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.btn_exit)
                        bindListener(onClickListener, R.id.btn_again)
                    }

                    override fun onClick(v: View, dialog: AlertDialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            // Replays the video and keeps the page open.
                            R.id.btn_again -> {
                                isFinishAct = false
                                mVideoLayout?.playVideo()
                                AlertDialogUtil.getInstance().dismiss()

                                collectClickEvent("XSD_601", ReportUtil.genClickDataNew())
                            }
                            R.id.btn_exit -> {
                                isFinishAct = true
                                AlertDialogUtil.getInstance().dismiss()

                                val currentPosition = mVideoLayout?.obtainVideoView()?.currentPosition?.toString()
                                        ?: ""
                                collectClickEvent("XSD_600", ReportUtil.genClickData(currentPosition))
                            }
                        }
                    }

                    override fun onDismiss() {
                        if (isFinishAct) {
                            handler.postDelayed({ finish() }, 600)
                        }
                    }

                    override fun getOrientation(): Int {
                        return 2
                    }
                })
    }

    /**
     * Runs on the main thread when the question screen posts `EventPreviewPlay`. Playback restarts
     * at once, and 2 s later the last tapped tick is marked unread again. The size check covers a
     * tick list that was refilled shorter in the meantime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPreviewPlay) {
        handler.postDelayed({
            if (currentPos < tickDataList.size) tickDataList[currentPos].isRead = false
        }, 2000)
        mVideoLayout?.playVideo()
    }

    /**
     * Tells the base activity to register this screen with EventBus, which `onEvent` depends on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Releases the player before the base class tears down the activity.
        mVideoLayout?.destroy()
        super.onDestroy()
    }
}
