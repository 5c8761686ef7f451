/*
 * Shows question dialogs in a WebView page, sends the learner's answer to the server and, when the
 * reply marks it correct, plays a floating coin animation with sound before handing control back
 * to the hosting ProseminarActivity. showQuestionDialog stores the question, version and enter
 * entity, then asks the page to render through the showDialog JavaScript function. The page
 * reports back through JsCallback as JSON, and its type field routes each message to the sound,
 * answer or close handler. On the first open, onGetUserAnswer posts the answer. A correct reply
 * starts showCoinDialog, whose animation end calls dismiss; a failed request offers a retry that
 * resubmits the same answer.
 */
package com.soldador.specialcourse.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.soldador.specialcourse.R
import com.soldador.specialcourse.SpecialCourseApi
import com.soldador.specialcourse.activity.AnswerCase
import com.soldador.specialcourse.activity.ErrorRetry
import com.soldador.specialcourse.activity.OnRetryLickListener
import com.soldador.specialcourse.activity.ProseminarActivity
import com.soldador.specialcourse.bean.AnswerDialogResponseEntity
import com.soldador.specialcourse.bean.AudioResponseEntity
import com.soldador.specialcourse.bean.DialogResponseEntity
import com.soldador.specialcourse.bean.DialogType
import com.soldador.specialcourse.bean.GetCoinResp
import com.soldador.specialcourse.bean.JsParamsEntity
import com.soldador.specialcourse.bean.ProseminarEnterEntity
import com.soldador.specialcourse.bean.ProseminarPageStateData
import com.soldador.specialcourse.bean.QuestionListBean
import com.soldador.specialcourse.view.SpecialCourseWebview
import com.callerex.gaosil.util.BaseUtils
import com.callerex.gaosil.util.LogTrack
import com.callerex.gaosil.util.logtrack.logV
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseApplication
import com.brararel.player.IPlayerView
import com.brararel.player.NavPlayer
import com.brararel.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.specialcourse_fragment_answer.*
import java.lang.ref.WeakReference

/**
 * Implements the player status listener so the fragment is told when each sound effect is ready to
 * start.
 */
class AnswerFragment : LiteFragment(), OnPlayerStatusListener {

    private var mWebView: SpecialCourseWebview? = null

    /**
     * Keeps the coin text animation from restarting on every progress frame; it is set at 3%
     * progress and cleared at 94%.
     */
    var textIsShowing = false
    private val answerCase = AnswerCase()

    /**
     * Every call into the page uses this one JavaScript function, and the entity's type field
     * picks which dialog it shows.
     */
    private val jsMethodName = "showDialog"

    /**
     * One player is shared by all sound effects; play() swaps its source by name.
     */
    private val mNavPlayer: IPlayerView by lazy { NavPlayer(0) }

    /**
     * Runs on the main looper and holds the fragment only weakly, so a pending message does not
     * keep a destroyed fragment alive.
     */
    private val mainHandler = MainHandler(Looper.getMainLooper(), this)
    /**
     * MainHandler treats this code and whatDismiss the same way: both call dismiss().
     */
    private val whatCoin = 10

    private val whatDismiss = 11

    /**
     * Empty defaults until showQuestionDialog replaces them; onGetUserAnswer reads topicId,
     * interactiveTime and version from this state.
     */
    private var questionListBean = QuestionListBean()

    private var version = ""

    var enterEntity = ProseminarEnterEntity()
    var pageStateData = ProseminarPageStateData()

    /**
     * Starts playback once the newly created source is prepared, unless it is already playing.
     */
    override fun onPrepared(tag: Int) {
        if (!mNavPlayer.isPlaying()) {
            mNavPlayer.play()
        }
    }

    override fun onCompletion(tag: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.specialcourse_fragment_answer
    }

    override fun onCreateData(savedInstanceState: Bundle?) {
        // Built with the application context, so the view does not hold a reference to the
        // activity.
        mWebView = SpecialCourseWebview(STBaseApplication.getApplication())
        // The container is emptied first so that re-creating the view does not stack a second
        // WebView.
        container.removeAllViews()
        container.addView(mWebView, container.layoutParams)

        mWebView?.apply {
            // Removing these named JavaScript interfaces stops page script from reaching them.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            // The callback holds the fragment weakly, so the WebView does not keep it alive.
            setOnProseminarJsCallback(JsCallback(this@AnswerFragment))
            // A transparent background lets whatever is beneath the fragment show around the
            // page's dialog.
            setBackgroundColor(Color.TRANSPARENT)
            background?.alpha = 0
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Caching is turned off and existing cache cleared so the page is loaded fresh each time.
        mWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebView?.settings?.savePassword = false
        clearCache()
        mWebView?.loadData("zhuantike.html")


        /** start 增加飘金币的动画 */
        val topAnimPX = dp2px(-90f)
        // Scales from 0.3 to full size in the first half of the run, then holds.
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            animTextView,
            PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f, 1f)
        )
        // Moves the text upward by 90 dp. For example, at density 2, dp2px gives (-180 +
        // 0.5).toInt() = -179 pixels.
        val translateAnimator =
            ObjectAnimator.ofFloat(animTextView, "translationY", 0f, topAnimPX.toFloat())
        // Fades in during the first half of the run and then stays fully opaque.
        val alphaAnimator =
            ObjectAnimator.ofFloat(animTextView, "alpha", 0f, 1f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAnimator, translateAnimator, alphaAnimator)
        // All three animations share this 1940 ms duration because they play together.
        animatorSet.duration = 1940
        // The overlay stays hidden until showCoinDialog makes it visible.
        layoutAnimParent.visibility = View.GONE
        //lottie部分
        loadingView.addAnimatorUpdateListener { animation ->
            animation?.animatedValue?.toString()?.toFloat()?.let {
                //判断是否开始动画
                if (it >= 0.03f && !textIsShowing) {
                    // Each loadingView run starts the text animation once, at 3% progress or
                    // later.
                    textIsShowing = true
                    animatorSet.start()
                }
                //判断动画结束
                if (it >= 0.94f) {
                    // Clearing the flag near the end lets the next coin dialog start the text
                    // animation again.
                    textIsShowing = false
                }
            }
        }
        // Animation start plays the coin sound; animation end leaves the answer screen through
        // dismiss().
        loadingView.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    /**  动画结束*/
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                    /**  动画开始*/
                    /**  动画开始 播放金币音效*/
                    playGoldShow()
                }
            })
        /** end 增加飘金币的动画 */
    }

    /**
     * If the fragment has already been collected, the message is silently dropped.
     */
    private class MainHandler(looper: Looper, obj: AnswerFragment) : Handler(looper) {
        var reference: WeakReference<AnswerFragment> = WeakReference(obj)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val answerFragment = reference.get()
            if (null != answerFragment) {
                if (msg.what == answerFragment.whatCoin) {
                    answerFragment.dismiss()
                } else if (msg.what == answerFragment.whatDismiss) {
                    answerFragment.dismiss()
                }
            }

        }
    }

    /**
     * Submits only while pageStateData.isFirstOpen is true; otherwise it leaves at once through
     * dismiss(). The answer goes in as a one-element myAnswer array, along with the ids from
     * enterEntity and the stored question state.
     */
    internal fun onGetUserAnswer(entity: AnswerDialogResponseEntity) {
        if (pageStateData.isFirstOpen) {
            GSLogUtil.collectClickLog("as4056", "as4056_clk_option", "")
            // 提交用户答案，获取金币数
            val params = JSONObject()
            params["studentId"] = enterEntity.studentId
            params["classId"] = enterEntity.classId
            params["lessonId"] = enterEntity.lessonId
            params["actionType"] = enterEntity.actionType
            val myAnswer = JSONArray()
            myAnswer.add(entity.params)
            params["myAnswer"] = myAnswer
            params["version"] = version
            params["interactiveTime"] = questionListBean.interactiveTime
            params["topicId"] = questionListBean.topicId
            // The server gets a single field named params whose value is the whole JSON object as
            // text.
            val sendParam = mapOf<String, Any?>(
                "params" to JSON.toJSONString(params)
            )
            GSRequest.startRequest(
                SpecialCourseApi.answer,
                1,
                sendParam,
                object : GSJsonCallback<GetCoinResp>() {
                    override fun onResponseSuccess(
                        response: Response<*>?,
                        code: Int,
                        result: GSHttpResponse<GetCoinResp>
                    ) {
                        // Replies can arrive after the screen has started closing; in that case
                        // they are ignored.
                        val activity = getProseminarActivity()
                        if (null == activity || activity.isFinishing) {
                            return
                        }
                        if (getProseminarActivity()?.isDestroyed != true) {
                            // A reply counts as valid only if it has a body and a nonzero status.
                            // Within a valid reply, answerRight 1 shows the coin reward and any
                            // other value dismisses.
                            if (result.body != null && result.status != 0) {
                                if (result.body.answerRight == 1) {
                                    // 出金币表情
                                    showCoinDialog(result.body.gold)
                                } else {
                                    // 答错了
                                    dismiss()
                                }
                            } else {
                                // Retrying resubmits the same entity; isFirstOpen is checked again
                                // at that point.
                                ErrorRetry.createDialog(this@AnswerFragment.activity, object : OnRetryLickListener {
                                    override fun onRetry() {
                                        onGetUserAnswer(entity)
                                    }
                                })
                            }
                        }
                    }

                    override fun onResponseError(
                        response: Response<*>?,
                        code: Int,
                        result: String?
                    ) {
                        val activity = getProseminarActivity()
                        if (null == activity || activity.isFinishing) {
                            return
                        }
                        if (getProseminarActivity()?.isDestroyed != true) {
                            // A network error gives the same retry dialog as an invalid reply.
                            ErrorRetry.createDialog(this@AnswerFragment.activity, object : OnRetryLickListener {
                                override fun onRetry() {
                                    onGetUserAnswer(entity)
                                }
                            })
                        }
                    }
                })
        } else {
            dismiss()
            return
        }
    }

    /**
     * Hands control back to the activity. It does nothing when the fragment is detached or hosted
     * by some other activity.
     */
    internal fun dismiss() {
        if (activity is ProseminarActivity) {
            (activity as ProseminarActivity).onGetUserAnswer()
        }
    }

    /**
     * Clears the page dialog, shows the overlay with text such as "+5" for a count of 5, and
     * starts loadingView. That start triggers both the coin sound and the text animation.
     */
    internal fun showCoinDialog(count: Int) {
        val entity = JsParamsEntity()
        entity.type = DialogType.blank.second
        mWebView?.invoke(jsMethodName, entity)
        layoutAnimParent.visibility = View.VISIBLE
        animTextView.text = "+" + count
        loadingView.playAnimation()
    }

    /**
     * Posts the work to the view's message queue. It plays nothing if the entity is null, the
     * WebView is gone, or the audio name is not one of the three listed.
     */
    private fun onPlayAudio(entity: AudioResponseEntity?) {
        mWebView?.post {
            entity?.let {
                // 音效
                when (entity.params.audioName) {
                    "success" -> {
                        LogTrack.v("答对音效")
                        playRightAudio()
                    }
                    "fail" -> {
                        LogTrack.v("对错音效")
                        playWrongAudio()
                    }
                    "show_answer_tab" -> {
                        LogTrack.v("出现答题板音效")
                        playAnswerTabAudio()
                    }
                }
            }
        }
    }

    /**
     * Must run before the page can send an answer, because onGetUserAnswer reads the state stored
     * here.
     */
    fun showQuestionDialog(
        questionListBean: QuestionListBean,
        version: String,
        enterEntity: ProseminarEnterEntity = ProseminarEnterEntity()
    ) {
        this.questionListBean = questionListBean
        this.version = version
        this.enterEntity = enterEntity
        // 选择答题类型
        val entity = JsParamsEntity()
        entity.type = DialogType.dati.second
        // AnswerCase turns the question into the JSON the page expects.
        entity.params = answerCase.getAnswerJson(questionListBean)
        mWebView?.invoke(jsMethodName, entity)
        GSLogUtil.collectPageLog("as4056", "as4055")
    }

    fun showBlankDialog() {
        val entity = JsParamsEntity()
        // An empty type clears the page's dialog; the coin overlay is hidden as well.
        entity.type = ""
        mWebView?.invoke(jsMethodName, entity)
        layoutAnimParent.visibility = View.GONE
    }

    private fun playRightAudio() {
        play("do_right_1")
    }

    private fun playWrongAudio() {
        play("do_wrong_1")
    }

    private fun playAnswerTabAudio() {
        play("show_answer_tab")
    }

    private fun playGoldShow() {
        play("gold_show")
    }

    /**
     * Sets the listener again on each call, then loads the named sound; onPrepared starts it once
     * it is ready.
     */
    private fun play(name: String) {
        mNavPlayer.let {
            it.setOnPlayerStatusListener(this)
            it.reCreate(name)
        }
    }

    /**
     * Each message is parsed once to read its type and then again into the class for that type.
     * The three type checks are independent of each other.
     */
    class JsCallback(obj: AnswerFragment) : Proseminar.OnJsCallback {
        private var reference: WeakReference<AnswerFragment>? = WeakReference(obj)

        override fun onSuccess(extra: String?) {
            logV(extra)
            reference?.let {
                val answerFragment = reference?.get()
                answerFragment?.let { fragment ->
                    val dialogResponseEntity =
                        JSON.parseObject(extra, DialogResponseEntity::class.java)
                    // If the message does not parse to an object, it is ignored.
                    dialogResponseEntity?.let { entity ->
                        // 音效
                        if ("playAudio" == entity.type) {
                            fragment.onPlayAudio(
                                JSON.parseObject(
                                    extra,
                                    AudioResponseEntity::class.java
                                )
                            )
                        }
                        // 答案
                        if ("dati" == entity.type) {
                            val answerDialogResponseEntity = JSON.parseObject(
                                extra,
                                AnswerDialogResponseEntity::class.java
                            )
                            fragment.onGetUserAnswer(answerDialogResponseEntity)
                        }
                        // 点击关闭按钮
                        if ("close" == entity.type && "coin_get" == entity.dialogType) {
                            // Goes through the main handler so that dismiss() runs on the main
                            // looper. A close is acted on only for the coin dialog.
                            fragment.mainHandler.sendEmptyMessage(fragment.whatDismiss)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogTrack.w("执行了")
        // Releases the player and drops queued messages so dismiss() cannot fire after
        // destruction.
        mNavPlayer.destroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogTrack.w("执行了")
        // Deletes the WebView databases and clears the cache, then detaches and destroys the view.
        // Setting the field to null turns later mWebView?. calls into no-ops.
        context?.deleteDatabase("webview.db")
        context?.deleteDatabase("webviewCache.db")
        clearCache()
        val parent = mWebView?.parent
        // The view is removed from its parent before destroy() is called on it.
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView?.destroy()
        mWebView = null
    }

    private fun clearCache() {
        mWebView?.clearCache(true)
        mWebView?.clearHistory()
        mWebView?.clearFormData()
    }

    /**
     * Returns null when the fragment is detached or hosted by any other activity.
     */
    internal fun getProseminarActivity() = activity as? ProseminarActivity

    /**
     * Rounds by adding 0.5 before truncating, so 10 dp at density 2.75 gives 28 pixels. Returns -1
     * when no context is available.
     */
    fun dp2px(dp: Float): Int {
        var result = -1
        BaseUtils.context()?.let {
            val density: Float = it.resources.displayMetrics.density
            result = (dp * density + 0.5f).toInt()
        }
        return result
    }
}
