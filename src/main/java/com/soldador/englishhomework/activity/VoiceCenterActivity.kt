/*
 * Runs a spoken-English homework session: it reads the lesson from the launching intent, trims the
 * saved recording folder on a worker thread and then sets up the speech-scoring engine, while
 * fetching the question list from the server at the same time. The engine callback and the
 * question callback both run on the main thread, and whichever finishes second calls loadVoice.
 * loadVoice builds one pager fragment and one tab per question and picks the starting question.
 * After that, tab selection starts and stops each fragment's playback and colors its tab by
 * result, and EventBus events can jump to a topic or close the screen. Companion fields hold
 * session state that outlives the instance; getData and onCreate reset parts of it on every
 * launch.
 */
package com.soldador.englishhomework.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chivox.AIConfig
import com.chivox.core.CoreService
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.util.FileHelper
import com.chivox.cube.util.constant.ErrorCode
import com.soldador.englishhomework.EnglishHomeworkApi
import com.soldador.englishhomework.R
import com.soldador.englishhomework.entity.voice.EnglishVoiceDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.fragment.BaseVoiceCenterFragment
import com.soldador.englishhomework.fragment.TopicListDialogFragment
import com.soldador.englishhomework.fragment.VoiceCenterFragment
import com.soldador.englishhomework.fragment.VoiceCenterPredFragment
import com.soldador.englishhomework.inter.IAnimaPlayListener
import com.soldador.englishhomework.status.RESULT
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishAnswerCardBuilder
import com.soldador.englishhomework.util.FrameAnimationUtil
import com.soldador.englishhomework.util.MessageUtil
import com.soldador.englishhomework.view.VoiceSlideViewPager
import com.google.android.material.tabs.TabLayout
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.base.bean.BaseData
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.HGoWarningUtil
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LangUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.title.TitleBar
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.player.IPlayerView
import com.brararel.player.NavPlayer
import com.brararel.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response

import java.io.File

import kotlinx.android.synthetic.main.englishhomework_activity_voice_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself as the listener for title-bar and image clicks, tab changes and player status,
 * so those callbacks all land in the methods of this class.
 */
class VoiceCenterActivity : BaseActivity(), View.OnClickListener,
    TabLayout.OnTabSelectedListener, OnPlayerStatusListener {

    /**
     * While false, the back key and the title-bar back button do nothing, and tab clicks and pager
     * swipes are turned off; set through setViewPagerCanSlide.
     */
    private var isCanSlide = true

    /**
     * Set by changeNextQuestion right before an automatic page change, so the next onTabSelected
     * skips its swipe-click log once and then clears the flag.
     */
    private var isAnswerRightChangePage = false

    /**
     * Response body from requestEnglishQuestions, null until the first successful response;
     * loadVoice, the start-position helpers and the event handlers all read questions from it.
     */
    private var mEnglishVoiceDataBean: EnglishVoiceDataBean? = null

    /**
     * Holds one fragment per question in question order, so a list index, a tab index and a pager
     * page all refer to the same question; cleared by reset and set to null in onDestroy.
     */
    private var mFragments: ArrayList<GSBaseFragment>? = ArrayList()

    /**
     * Chosen once the questions arrive; getPageId compares it against the correction title to pick
     * the page id.
     */
    private var title: String? = null

    private var lessonName: String? = null

    private var mGoldNum = 0

    /**
     * Parsed from the "star" extra; only the value 3, together with isOpenReview, picks the review
     * title.
     */
    private var mStar: Int? = 0

    /**
     * Creation time, used by onDestroy to report how long the page stayed open.
     */
    private var mTime: Long = 0

    /**
     * -1 means the extra was missing or could not be parsed; any other value makes
     * analysisNextUnGetGoodWork open the question with this topicId.
     */
    private var topicId = -1
    /**
     * Also -1 when missing; it is inserted into the normal title and passed on to the answer-card
     * page as text.
     */
    private var num = -1

    /**
     * Static state that outlives any single activity instance; getData and onCreate reset several
     * of these fields, and onDestroy releases mEngine.
     */
    companion object {

        var service = CoreService.getInstance()

        var version: String? = ""

        var uploadToken: String? = ""

        var lessonId: String? = ""

        var classId: String? = ""

        var flag: String? = ""

        var pagerId = 0

        /**
         * Written only on the main thread in the engine's completion callback; a non-null value is
         * one of the two conditions that let loadVoice run.
         */
        var mEngine: Engine? = null

        var isSmashingEgg = false

        //是否开启复习权限
        var isOpenReview = false

        //是否批后订正
        var commitLastOne = false

        /**
         * Index of the question on screen; reset to 0 in onCreate, updated by showQuestions and
         * onTabSelected, and read when the guide is dismissed and when back is tapped.
         */
        var mCurrentItem = 0

    }

    /**
     * Resets the per-session flags and copies the intent extras into fields; returns true only
     * when both lessonId and classId are non-empty, so init stops without them.
     */
    private fun getData(): Boolean {
        commitLastOne = false
        isSmashingEgg = false
        isOpenReview = false
        version = intent.getStringExtra("version")
        lessonId = intent.getStringExtra("lessonId")
        classId = intent.getStringExtra("classId")
        lessonName = intent.getStringExtra("lessonName")
        // flag is changed only when the extra exists; onCreate has already set it to "", so an
        // intent without the extra leaves it empty.
        if (intent.hasExtra("flag")) {
            flag = intent.getStringExtra("flag")
        }
        // These two parses sit outside the try block, so a non-numeric goldNum or star extra
        // raises NumberFormatException out of getData.
        mGoldNum = (intent.getStringExtra("goldNum")
            ?: "0").toInt()
        mStar = (intent.getStringExtra("star")
            ?: "0").toInt()

        // A parse failure in either value sets both to -1; for example topicId "12" with num "x"
        // leaves both at -1, even though topicId parsed.
        try {
            topicId = if (TextUtils.isEmpty(intent.getStringExtra("topicId"))) {
                -1
            } else {
                intent.getStringExtra("topicId")!!.toInt()
            }

            num = if (TextUtils.isEmpty(intent.getStringExtra("num"))) {
                -1
            } else {
                intent.getStringExtra("num")!!.toInt()
            }
        } catch (e: Exception) {
            topicId = -1
            num = -1
        }

        return !TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(classId)
    }

    /**
     * The player is created on the first call to play and then reused for every later clip.
     */
    private val mNavPlayer: IPlayerView by lazy { NavPlayer(0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishhomework_activity_voice_center)
        // Page logging is held back until the questions arrive; the success callback then calls
        // collectPageLog and sets this back to true.
        isCollectPageLog = false
        // Both @Subscribe handlers receive every EventBean and filter on its what value; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        mCurrentItem = 0
        mTime = System.currentTimeMillis()
        flag = ""
        init()
    }

    /**
     * Wires the click listeners and makes the error view's retry send the question request again;
     * when the intent arguments are incomplete it only shows a toast, so neither the engine setup
     * nor the request ever starts.
     */
    private fun init() {
        title_bar.setLeftListener(this)
        ivShowAll.setOnClickListener(this)

        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(errorType: ErrorView.ERROR, v: View) {
                requestEnglishQuestions()
            }
        })
        evError.register(llContent)
        if (mFragments == null) {
            mFragments = ArrayList()
        }
        mFragments?.clear()

        if (!getData()) {
            ToastUtil.showToast("参数传输异常")
            return
        }

        // Starts the background cleanup, which posts initAIEngine when it ends; the question
        // request below runs at the same time, so either one may finish first.
        checkFileThanDel()

        requestEnglishQuestions()
    }

    /**
     * On a worker thread, deletes the whole Records folder when it holds 100 or more entries, the
     * same folder initConfig sets as the recording path; whether deletion works or throws, it then
     * posts initAIEngine to the main thread.
     */
    private fun checkFileThanDel() {
        Thread {
            try {
                val filesDir = FileHelper.getFilesDir(baseContext)
                val fileName =
                    filesDir.absolutePath + "/Records"
                val fileDirs = File(fileName)
                if (fileDirs.exists()) {
                    val recordFiles = fileDirs.list()
                    if (recordFiles != null && recordFiles.size >= 100) {
                        LogUtil.w("符合删除条件" + recordFiles.size)
                        FileHelper.deldir(fileDirs)
                    }
                }
            } catch (e: Exception) {
                LogUtil.w("删除文件是报错" + e)
            }
            mHandler.post {
                initAIEngine()
            }
        }.start()
    }

    /**
     * Fills the engine config first, then starts the asynchronous initCore; the 20 and 60 given to
     * the constructor are set again by the two setters below.
     */
    internal fun initAIEngine() {
        //引擎初始化
        initConfig()
        val param: CoreCreateParam =
            CoreCreateParam(STBaseConstants.cloudServer, 20, 60, true)
        param.setCloudConnectTimeout(20)
        param.setCloudServerTimeout(60)
        param.setVadSpeechLowSeek(500)
        service.initCore(this, param, object : OnCreateProcessListener {
            public override fun onCompletion(resultCode: Int, aiengine: Engine) {
                // The engine is kept on the main thread, where the questions' callback reads it, so
                // exactly one of the two calls loadVoice.
                mHandler.post {
                    mEngine = aiengine
                    if (mEnglishVoiceDataBean != null)
                        loadVoice()
                }
                LogUtil.w("语音引擎初始化成功" + aiengine + "====" + aiengine.pointer)
            }

            // On failure mEngine stays null, so neither this callback nor the question callback
            // ever calls loadVoice, and no questions are shown.
            public override fun onError(
                errorCode: Int,
                errMSG: ErrorCode.ErrorMsg
            ) {
                MessageUtil.getInstance().showMessageOfErrorCode(errorCode)
                LogUtil.w("语音引擎初始化失败==" + errMSG.description + "==" + errMSG.reason + "==" + errMSG.suggest + "==" + errMSG.errorId)
                HGoWarningUtil.sendWarn(
                    105,
                    "驰声引擎初始化失败",
                    errorCode,
                    errMSG.toString()
                )
            }

        })
    }

    /**
     * Must run before initCore, because the engine is created from these settings; every path is
     * under the app's files directory.
     */
    private fun initConfig() {
        val instance: AIConfig = AIConfig.getInstance()
        instance.setAppKey(STBaseConstants.appKey)
        instance.setSecretKey(STBaseConstants.secertKey)
        instance.setUserId(STBaseConstants.userId)
        instance.setProvisionFile(FileHelper.getFilesDir(baseContext).absolutePath + "/" + STBaseConstants.provisionFilename)
        instance.vadRes = FileHelper.getFilesDir(this).absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin"
        instance.setRecordFilePath(FileHelper.getFilesDir(baseContext).absolutePath + "/Records")
        instance.resdirectory = FileHelper.getFilesDir(baseContext).absolutePath + "/Resources"
    }

    /**
     * Shows a loading dialog that both callbacks dismiss while the activity is alive; corrected is
     * always "0", and version and flag are sent only when non-empty.
     */
    private fun requestEnglishQuestions() {
        showLoadingProgressDialog()
        val requestParams: MutableMap<String, String> = HashMap()
        requestParams["studentId"] = STBaseConstants.userId
        requestParams["lessonId"] = lessonId ?: ""
        requestParams["classId"] = classId ?: ""
        requestParams["corrected"] = "0"
        if (!TextUtils.isEmpty(version))
            requestParams["version"] = version ?: ""
        if (!TextUtils.isEmpty(flag)) requestParams["flag"] = flag ?: ""
        GSRequest.startRequest(
            EnglishHomeworkApi.getEnglishHomework,
            requestParams,
            object : GSJsonCallback<EnglishVoiceDataBean>() {
                public override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<EnglishVoiceDataBean>
                ) {
                    // The response can arrive after the activity has finished, so its views are no
                    // longer touched.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    evError.normalError()
                    // A 0 from showResponseErrorMessage ends handling here after a performance
                    // log, before the body is stored.
                    if (showResponseErrorMessage(result) == 0) {
                        GSLogUtil.collectPerformanceLog(
                            "1",
                            mUrl,
                            mResponse
                        )
                        return
                    }
                    // The body is stored before the checks below, so a body that fails them is
                    // still non-null when the engine callback later tests it.
                    mEnglishVoiceDataBean = result.body
                    mEnglishVoiceDataBean?.let {
                        if (LangUtil.isEmpty(it.questions)) {
                            ToastUtil.showToast("英语试题为空")
                            return
                        }
                        // loadVoice loops over 0 until questionsCount and indexes questions with
                        // that value, so the two counts must agree.
                        if (it.questionsCount != it.questions.size) {
                            ToastUtil.showToast("题数存在异常！")
                            return
                        }
                        pagerId = it.paperId
                        version = it.version
                        uploadToken = it.uploadToken
                        // A value of 1 switches to correction mode: the start question comes from
                        // analysisNextUnGetGoodWork, and leaving the screen calls finish without
                        // going to the score page.
                        commitLastOne = it.isCommitLastOne == 1
                        isOpenReview = it.openReview == 1
                        // Engine setup and this request finish in either order. Whichever
                        // completes second on the main thread calls loadVoice.
                        if (mEngine != null)
                            loadVoice()
                        // Correction mode with review open and star 3 gives the first title, other
                        // correction cases give the second (which getPageId maps to "as1011"), and
                        // otherwise num fills the pattern, so num 5 gives "第5讲 " and a missing num
                        // gives "第-1讲 ".
                        title =
                            if (commitLastOne) {
                                if (isOpenReview && mStar != null && mStar == 3) {
                                    "语音复习"
                                } else {
                                    "语音订正"
                                }
                            } else {
                                "第" + num + "讲 "
                            }
                        title_bar.setTitle(title)
                        // The guide is shown only while the server reports cancelEnglishWindow as
                        // 0.
                        showGuide()
                        collectPageLog()
                        isCollectPageLog = true
                    }
                }

                public override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    ToastUtil.showToast(message + "")
                    if (code == -1) {
                        evError.netError()
                    }
                }
            }
        )
    }

    /**
     * Called once both the engine and the questions are ready; reset first clears any earlier
     * fragments, tabs and listeners, so a second call rebuilds the pager instead of adding
     * duplicates.
     */
    internal fun loadVoice() {
        ivLine.visibility = View.VISIBLE
        ivTabHover.visibility = View.VISIBLE
        ivShowAll.visibility = View.VISIBLE
        if (isFinishing || isDestroyed) {
            return
        }
        reset()
        mEnglishVoiceDataBean?.apply dataBean@{
            // Because the range starts at 0, index always equals value; with 3 questions the
            // positions are 0, 1 and 2, and isLast is true only for 2.
            for ((index, value) in (0 until questionsCount).withIndex()) {
                val baseVoiceCenterFragment: BaseVoiceCenterFragment
                this.questions[value].apply {
                    position = index
                    isLast = value == (this@dataBean.questionsCount - 1)

                    // Type 10 questions get the composite fragment, and each child question copies
                    // the parent's topic fields, position, child count and the parent's
                    // submitStatus.
                    baseVoiceCenterFragment = if (topicType == 10) {
                        val voiceCenterPredFragment = VoiceCenterPredFragment()
                        for (childBean: EnglishVoiceQuestionsBean in childQuestions) {
                            childBean.topicId = this.topicId
                            childBean.topicType = this.topicType
                            childBean.questionsIndex = this.questionsIndex
                            childBean.trueAnswerResult = this.trueAnswerResult
                            childBean.position = this.position
                            childBean.childTopicCount = this.childQuestions.size
                            childBean.parentSubmitStatus = this.submitStatus
                        }
                        voiceCenterPredFragment
                    } else {
                        VoiceCenterFragment()
                    }
                    // This bean is how the tab-color code, showQuestions and changeNextQuestion
                    // later read a page's submit status and result.
                    baseVoiceCenterFragment.tempResultBean = this
                }
                mFragments?.add(baseVoiceCenterFragment)
                tlVoice.addTab(tlVoice.newTab())
            }
            vpVoice.adapter = CommentVpAdapter(supportFragmentManager, mFragments)
            // Setting the limit to the page count keeps every question fragment alive, instead of
            // recreating pages during swipes.
            vpVoice.offscreenPageLimit = mFragments?.size ?: 0
            // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
            // attached after it.
            tlVoice.setupWithViewPager(vpVoice)
            for (i in 0 until tlVoice.tabCount) {
                tlVoice.getTabAt(i)?.customView = createView(i)
            }
            // The listener is added only after setup, so the selection made during
            // setupWithViewPager does not reach onTabSelected.
            tlVoice.addOnTabSelectedListener(this@VoiceCenterActivity)
            notifyTabColor()
            val position: Int = if (commitLastOne) {
                analysisNextUnGetGoodWork()
            } else {
                analysisNextUnDoWork()
            }
            showQuestions(position)
        }
    }

    /**
     * While cancelEnglishWindow is 0, shows the guide with an animated gesture image and at once
     * reports window type 2 to the server, with callbacks that ignore the result; dismissal marks
     * the guide as seen on the local copy and starts playback on the current question.
     */
    private fun showGuide() {
        mEnglishVoiceDataBean?.apply {
            if (this.cancelEnglishWindow == 0) {
                DialogUtil.getInstance().createGuide(
                    this@VoiceCenterActivity,
                    R.layout.englishhomework_ui_voice_guide
                ).show(object : AbsAdapter() {
                    public override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.iv_gesture)
                        findViewById<ImageView>(R.id.iv_gesture).visibility = View.VISIBLE
                        showGuideAnim(findViewById(R.id.iv_gesture))

                        val requestParams: MutableMap<String, String> = HashMap()
                        requestParams["studentId"] = STBaseConstants.userId
                        requestParams["type"] = "2"
                        GSRequest.startRequest(
                            EnglishHomeworkApi.updateWindowStatus,
                            requestParams,
                            object : GSJsonCallback<BaseData>() {
                                public override fun onResponseError(
                                    response: Response<*>,
                                    code: Int,
                                    message: String
                                ) {
                                }

                                public override fun onResponseSuccess(
                                    response: Response<*>,
                                    code: Int,
                                    result: GSHttpResponse<BaseData>
                                ) {
                                }
                            }
                        )
                    }

                    public override fun onClick(v: View, dialog: DialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            R.id.iv_gesture -> dialog.dismiss()
                        }
                    }

                    public override fun onDismiss() {
                        super.onDismiss()
                        mAnimatorSet.cancel()
                        mEnglishVoiceDataBean?.cancelEnglishWindow = 1
                        // The guide can be closed before loadVoice has built the fragments, and
                        // then there is nothing to play.
                        if (mFragments?.size == 0) {
                            return
                        }
                        val voiceFragment = mFragments?.get(mCurrentItem)
                        (voiceFragment as? BaseVoiceCenterFragment)?.startDelayedPlay()
                    }
                })
            }
        }
    }

    /**
     * Created only in showGuideAnim, which bindListener calls when the guide opens, so onDismiss
     * can cancel it.
     */
    private lateinit var mAnimatorSet: AnimatorSet

    /**
     * Slides the image left by the screen width minus 196dp while fading it in, then fades it out;
     * for example, a 1080 px screen at 3x density ends at -492 px. The set's 1000 ms duration
     * replaces the durations of all three child animations.
     */
    private fun showGuideAnim(targetView: View) {
        mAnimatorSet = AnimatorSet()

        val moveX = ObjectAnimator.ofFloat(
            targetView,
            View.TRANSLATION_X,
            0f,
            -(STBaseConstants.deviceInfoBean.screenWidth - TypeValue.dp2px(196f)).toFloat()
        )
        moveX.duration = 700
        moveX.repeatCount = ObjectAnimator.INFINITE
        moveX.repeatMode = ObjectAnimator.RESTART

        val showFinger = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f)
        showFinger.duration = 300
        showFinger.repeatCount = ObjectAnimator.INFINITE
        showFinger.repeatMode = ObjectAnimator.RESTART

        val hideFinger = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)
        hideFinger.duration = 300
        hideFinger.repeatCount = ObjectAnimator.INFINITE
        hideFinger.repeatMode = ObjectAnimator.RESTART

        mAnimatorSet.play(moveX).with(showFinger).before(hideFinger)
        mAnimatorSet.duration = 1000
        mAnimatorSet.start()
    }

    /**
     * Selecting the tab triggers onTabSelected, which starts playback; re-selecting the current
     * tab does not, so when the position is unchanged, playback is started here, but only once the
     * guide has been dismissed.
     */
    private fun showQuestions(position: Int) {
        if ((mFragments?.size ?: 0) <= 0 || position >= (mFragments?.size ?: 0)) {
            return
        }
        val isSameQuestion: Boolean = (position == mCurrentItem)
        vpVoice.currentItem = position
        mCurrentItem = position
        tlVoice.getTabAt(position)?.select()
        val tab = tlVoice.getTabAt(position)
        tab?.select()
        // createView stored the title TextView as the tag of the tab's custom view.
        val tabTitleView: TextView = tab?.customView?.tag as TextView
        tabTitleView.background = ContextCompat.getDrawable(
            this,
            R.drawable.englishhomework_icon_round_tab
        )
        val tempResultBean =
            (mFragments?.get(position) as BaseVoiceCenterFragment).tempResultBean
        // Darkens the tab text unless the question is submitted with answerResult BAD, QUALIFIED,
        // GOOD or PERFECT, which keeps the result color that notifyTabColor set.
        if (!((tempResultBean.submitStatus == 1 && (tempResultBean.answerResult == RESULT.BAD || tempResultBean.answerResult == RESULT.QUALIFIED || tempResultBean.answerResult == RESULT.GOOD || tempResultBean.answerResult == RESULT.PERFECT)))) {
            tabTitleView.setTextColor(Color.parseColor("#A6000000"))
        }
        if (isSameQuestion) {
            mEnglishVoiceDataBean?.apply {
                if (this.cancelEnglishWindow == 1)
                    (mFragments?.get(position) as BaseVoiceCenterFragment).startDelayedPlay()
            }
        }
    }

    /**
     * Without data, a back request closes the screen and a confirm is ignored; in correction mode
     * both close it; otherwise confirm leads to the score page and back opens the leave dialog.
     */
    public fun adjustPageHowToDoNext(isConfirm: Boolean) {
        LogUtil.w("adjustPageHowToDoNext")
        if (mEnglishVoiceDataBean == null) {
            if (!isConfirm)
                finish()
            return
        }
        if (commitLastOne) {
            finish()
            return
        }
        if (isConfirm) {
            collectClickEvent("as1012_clk_wancheng")
            goScorePage()
        } else {
            showUncompletedTipsDialog()
        }
    }

    private fun showUncompletedTipsDialog() {
        DialogUtil.getInstance().create(
            this,
            R.layout.englishhomework_activity_voice_center_back
        )
            .show(object : AbsAdapter() {
                public override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                public override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v, dialog)
                    when (v.id) {
                        R.id.tvCancel -> {
                            dialog.dismiss()
                            collectClickEvent("as_clk_oral_homework_back")
                        }
                        R.id.tvConfirm -> {
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            })
    }

    private fun goScorePage() {
        if (isComplete()) {
            gotoAnswerCardPage()
        } else {
            showUndoDialog()
        }
    }

    /**
     * Returns true as soon as any question has submitStatus 1; with five questions and only the
     * third submitted it is true, and with none submitted it is false, so showUndoDialog opens.
     */
    private fun isComplete(): Boolean {
        mEnglishVoiceDataBean?.apply {
            for (i in 0 until questionsCount) {
                if (this.questions?.get(i)?.submitStatus == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Passes the lesson identifiers on to the answer-card screen; a missing num is sent as "-1".
     */
    private fun gotoAnswerCardPage() {
        val jumpBuild = JumpDoEnglishAnswerCardBuilder()
        jumpBuild.setClassId(classId)
            .setLessonId(lessonId)
            .setLessonName(lessonName)
            .setNum(num.toString())
            .setFlag(flag)
            .setVersion(version)
        EnglishHomeworkOptions.getInstance().with(this)
            .pad(pageId)
            .start(jumpBuild)
    }

    private fun showUndoDialog() {
        DialogUtil.getInstance().create(
            this,
            R.layout.englishhomework_activity_voice_center_undo
        )
            .show(object : AbsAdapter() {
                public override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                public override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v, dialog)
                    when (v.id) {
                        R.id.tvConfirm -> {
                            dialog.dismiss()
                        }
                    }
                }
            })
    }

    /**
     * Returns the first question with status 0 or 2; statuses [1,1,2,0] give 2, four submitted
     * questions give 3 (the last one), and missing data gives 0.
     */
    private fun analysisNextUnDoWork(): Int {
        for (i in 0 until (mEnglishVoiceDataBean?.questionsCount ?: 0)) {
            if (mEnglishVoiceDataBean?.questions?.get(i)?.submitStatus == 0) {
                return i
            }
            if (2 == mEnglishVoiceDataBean?.questions?.get(i)?.submitStatus) {
                return i
            }
        }
        return (mEnglishVoiceDataBean?.questionsCount ?: 1) - 1
    }

    /**
     * Without a target topic, returns the first question whose trueAnswerResult is BAD or
     * UN_RESULR; with one, returns that topic's question; when nothing matches, returns 0.
     */
    private fun analysisNextUnGetGoodWork(): Int {
        for (i in 0 until (mEnglishVoiceDataBean?.questionsCount ?: 0)) {
            if (topicId == -1) {
                if (mEnglishVoiceDataBean?.questions?.get(i)?.trueAnswerResult == RESULT.BAD) {
                    return i
                }
                if (mEnglishVoiceDataBean?.questions?.get(i)?.trueAnswerResult == RESULT.UN_RESULR) {
                    return i
                }
            } else {
                if (mEnglishVoiceDataBean?.questions?.get(i)?.topicId == topicId) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Builds a tab view labelled with the question's questionsIndex and tags it with its title
     * TextView, which showQuestions and the tab callbacks use to find the label.
     */
    private fun createView(position: Int): View {
        val vTab = LayoutInflater.from(this).inflate(R.layout.englishhomework_activity_voice_center_fm_tab_item, null)
        val textView: TextView = vTab.findViewById(R.id.tvTitle)
        textView.text = mEnglishVoiceDataBean?.questions?.get(position)?.questionsIndex.toString()
        textView.setTextColor(tlVoice.tabTextColors)
        vTab.tag = textView
        return vTab
    }

    /**
     * Clearing the fragments, tabs and listeners here lets loadVoice rebuild everything from
     * scratch.
     */
    private fun reset() {
        mFragments?.clear()
        tlVoice?.removeAllTabs()
        tlVoice?.clearOnTabSelectedListeners()
    }

    /**
     * Turns an array resource into its resource ids, using -1 for entries that are not resources,
     * and recycles the TypedArray as it requires.
     */
    private fun getRes(res: Int): IntArray {
        val typedArray = resources.obtainTypedArray(res)
        val resId = IntArray(typedArray.length())
        for (i in resId.indices) {
            resId[i] = typedArray.getResourceId(i, -1)
        }
        typedArray.recycle()
        return resId
    }

    /**
     * Shows the overlay image for a frame animation built from the array resource; at the end it
     * hides the image and notifies the listener, unless the activity is finishing.
     */
    public fun showAnim(res: Int, playListener: IAnimaPlayListener?) {
        iv_anim.visibility = View.VISIBLE
        FrameAnimationUtil(iv_anim, getRes(res), 50, false).setAnimationListener(object : FrameAnimationUtil.AnimationListener {
            public override fun onAnimationStart() {
            }

            public override fun onAnimationEnd() {
                if (isFinishing || isDestroyed) {
                    return
                }
                iv_anim.visibility = View.GONE
                playListener?.onPlayAnimationEnd()
            }

            public override fun onAnimationRepeat() {
            }
        })
    }

    /**
     * The title-bar back button follows the same rule as the back key; the list button opens the
     * topic list dialog with whatever data has been loaded.
     */
    public override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                if (!isCanSlide)
                    return
                adjustPageHowToDoNext(false)
                collectClickEvent("as1012_clk_fanhui", mCurrentItem.toString())
            }
            R.id.ivShowAll -> {
                TopicListDialogFragment.newInstance(mEnglishVoiceDataBean).show(supportFragmentManager, "dialog")
                collectClickEvent("as1012_clk_tihaomulu")
            }
        }
    }

    fun setCanShowAll(canClick: Boolean) {
        ivShowAll.isEnabled = canClick
    }

    /**
     * what 3 jumps to the first question whose topicId equals arg1; when no question matches, the
     * current page stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackLookUpHomeWorkEvent(event: EventBean) {
        when (event.what) {
            3 -> {
                LogUtil.w("收到事件")
                if (mEnglishVoiceDataBean == null) {
                    return
                }
                var position = 0
                for (i in 0 until mEnglishVoiceDataBean?.questionsCount!!) {
                    if (mEnglishVoiceDataBean?.questions?.get(i)?.topicId == event.arg1) {
                        position = mEnglishVoiceDataBean?.questions?.get(i)?.position!!
                        LogUtil.w("position:" + position)
                        showQuestions(position)
                        break
                    }
                }
            }
        }
    }

    /**
     * what 4 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitHomeWorkSuccessEvent(event: EventBean) {
        when (event.what) {
            4 -> {
                finish()
            }
        }
    }

    private fun notifyTabColor() {
        for (i in 0 until tlVoice.tabCount) {
            notifyTabColor(i)
        }
    }

    /**
     * For submitted questions, PERFECT, GOOD or QUALIFIED gets one fixed color and BAD another;
     * NONE, any other result and unsubmitted questions use the tab layout's text colors.
     */
    fun notifyTabColor(tabIndex: Int) {
        tlVoice.getTabAt(tabIndex)?.apply {
            val textView: TextView? = customView?.findViewById(R.id.tvTitle)
            val tempResultBean = (mFragments?.get(tabIndex) as BaseVoiceCenterFragment).tempResultBean
            if (tempResultBean.submitStatus == 1) {
                if (tempResultBean.trueAnswerResult == RESULT.NONE) {
                    textView?.setTextColor(tlVoice.tabTextColors)
                } else if (tempResultBean.trueAnswerResult == RESULT.PERFECT || tempResultBean.trueAnswerResult == RESULT.GOOD || tempResultBean.trueAnswerResult == RESULT.QUALIFIED) {
                    textView?.setTextColor(Color.parseColor("#92C94A"))
                } else if (tempResultBean.trueAnswerResult == RESULT.BAD) {
                    textView?.setTextColor(Color.parseColor("#FF1F00"))
                } else {
                    textView?.setTextColor(tlVoice.tabTextColors)
                }
            } else {
                textView?.setTextColor(tlVoice.tabTextColors)
            }
        }
    }

    /**
     * Advances only when the question before position was submitted with PERFECT; for example
     * position 2 checks fragment 1, while position 0 or a value past the end does nothing.
     */
    fun changeNextQuestion(position: Int) {
        val fragments = mFragments
        if (fragments == null || position >= fragments.size || position <= 0) {
            return
        }
        val tempResultBean = (fragments[position - 1] as BaseVoiceCenterFragment).tempResultBean
        if (tempResultBean.submitStatus == 1 && tempResultBean.answerResult == RESULT.PERFECT) {
            isAnswerRightChangePage = true
            showQuestions(position)
        }
    }

    /**
     * Turns tab taps on or off through each tab view (the custom view's parent), and turns pager
     * swiping on or off, so the user cannot leave a question while it is locked.
     */
    fun setViewPagerCanSlide(canSlide: Boolean) {
        isCanSlide = canSlide

        for (i in 0 until tlVoice.tabCount) {
            tlVoice.getTabAt(i)?.let {
                (it.customView?.parent as View).isClickable = canSlide
            }
        }
        vpVoice.setCanSlide(isCanSlide)
    }

    /**
     * Points the player at the new clip; onPrepared then starts playback once it is ready.
     */
    public fun play(name: String) {
        mNavPlayer.setOnPlayerStatusListener(this)
        mNavPlayer.reCreate(name)
    }

    override fun onCompletion(tag: Int) {
    }

    override fun onPrepared(tag: Int) {
        if (!mNavPlayer.isPlaying) {
            mNavPlayer.play()
        }
    }

    /**
     * Only the correction title maps to "as1011"; every other title, including none, maps to
     * "as1012".
     */
    override fun getPageId(): String? {
        return if (!TextUtils.isEmpty(title) && title == "语音订正") {
            "as1011"
        } else {
            "as1012"
        }
    }

    /**
     * mEngine lives in the companion, so it is destroyed and cleared here; otherwise the next
     * instance's question callback would find the old engine and call loadVoice with it.
     * Exceptions from destroy are ignored.
     */
    override fun onDestroy() {
        GSLogUtil.collectPageRemainTime("as1012", System.currentTimeMillis() - mTime)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (mEngine != null) {
            LogUtil.w("删除引擎")
            try {
                mEngine?.destory()
            } catch (e: Exception) {
            }
            mEngine = null
        }
        mFragments?.clear()
        mFragments = null
    }

    /**
     * Same color rules as notifyTabColor, but also sets the label background and takes the default
     * text color as an argument.
     */
    private fun changeTabStyle(tabIndex: Int, drawable: Drawable?, tabTextColors: Int) {
        tlVoice.getTabAt(tabIndex)?.apply {
            val textView: TextView? = customView?.findViewById(R.id.tvTitle)
            val tempResultBean =
                (mFragments?.get(tabIndex) as BaseVoiceCenterFragment).tempResultBean
            textView?.background = drawable
            if (tempResultBean.submitStatus == 1) {
                if (tempResultBean.trueAnswerResult == RESULT.NONE) {
                    textView?.setTextColor(tabTextColors)
                } else if (tempResultBean.trueAnswerResult == RESULT.PERFECT || tempResultBean.trueAnswerResult == RESULT.GOOD || tempResultBean.trueAnswerResult == RESULT.QUALIFIED) {
                    textView?.setTextColor(Color.parseColor("#92C94A"))
                } else if (tempResultBean.trueAnswerResult == RESULT.BAD) {
                    textView?.setTextColor(Color.parseColor("#FF1F00"))
                } else {
                    textView?.setTextColor(tabTextColors)
                }
            } else {
                textView?.setTextColor(tabTextColors)
            }
        }
    }

    public override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Skips the swipe log for automatic moves; tabs without a tagged custom view are ignored;
     * otherwise it highlights the tab, starts that question's delayed playback and records it as
     * current.
     */
    public override fun onTabSelected(tab: TabLayout.Tab?) {
        if (!isAnswerRightChangePage) {
            collectClickEvent("as1012_clk_huadongqieti")
        }
        isAnswerRightChangePage = false
        if (tab?.customView?.tag == null) {
            return
        }

        changeTabStyle(tab.position, ContextCompat.getDrawable(this, R.drawable.englishhomework_icon_round_tab), Color.parseColor("#A6000000"))
        if (tab.position < (mFragments?.size ?: 0)) {
            (mFragments?.get(tab.position) as BaseVoiceCenterFragment).startDelayedPlay()
            mCurrentItem = tab.position
        }
    }

    /**
     * Clears the highlight, dims the label and calls chagePage on the fragment being left.
     */
    public override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab?.customView?.tag == null) {
            return
        }
        changeTabStyle(tab.position, null, Color.parseColor("#59000000"))
        if (tab.position < (mFragments?.size ?: 0)) {
            (mFragments?.get(tab.position) as BaseVoiceCenterFragment).chagePage()
        }
    }

    /**
     * While sliding is locked, back returns false without doing anything; otherwise it follows the
     * leave rules and returns true.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCanSlide) {
                return isCanSlide
            }
            adjustPageHowToDoNext(false)
            return isCanSlide
        }
        return super.onKeyDown(keyCode, event)
    }

}
