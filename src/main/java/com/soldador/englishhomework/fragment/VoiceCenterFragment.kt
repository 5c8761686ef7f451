/*
 * Shows one read-aloud question inside VoiceCenterActivity's pager. It wires a content view and a
 * control view through a Builder. The Builder gets session values from VoiceCenterActivity's
 * static fields, and the question bean and a mode come from commitLastOne and isOpenReview. The
 * control view's state callbacks lock or unlock pager swiping and set isTesting, which blocks the
 * confirm button. onResult stores the submit result and plays a matching animation and sound, and
 * onPlayAnimationEnd then either marks the question submitted or moves to the next one. The bean
 * should be assigned through tempResultBean before onActivityCreated, because builderContent reads
 * it there.
 */
package com.soldador.englishhomework.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.soldador.englishhomework.R
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.builder.Builder
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.IAnimaPlayListener
import com.soldador.englishhomework.status.MODE
import com.soldador.englishhomework.status.RESULT
import com.soldador.englishhomework.status.TYPE
import com.soldador.englishhomework.view.VoiceContentView
import com.soldador.englishhomework.view.VoiceControlView
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.LOGGER
import com.solvadex.utils.TypeValue
import com.brararel.player.IPlayerView
import com.brararel.player.Player

/**
 * 跟读centerFragment
 */
class VoiceCenterFragment : BaseVoiceCenterFragment(), IAnimaPlayListener {
    /**
     * Latest submit response, stored by onResult and read later for the answer results and the egg
     * flag.
     */
    private var mSubmitEnglishStudentHomewrokDataBean: SubmitEnglishStudentHomewrokDataBean? = null
    private var vcvContent: VoiceContentView? = null
    private var vcvControl: VoiceControlView? = null
    private var tvConfirm: TextView? = null
    private var svOutter: ScrollView? = null
    private var mEnglishVoiceQuestionsBean: EnglishVoiceQuestionsBean? = null
    /**
     * Raw screen coordinates of the previous touch on the inner scroll view, -1 until the first
     * ACTION_DOWN.
     */
    private var lastX = -1
    private var lastY = -1
    override var tempResultBean: EnglishVoiceQuestionsBean
        get() {
            // The getter never returns null. With no bean set, it returns a new empty bean on each
            // call without storing it, so edits to that object are not kept.
            return mEnglishVoiceQuestionsBean ?: EnglishVoiceQuestionsBean()
        }
        set(englishVoiceQuestionsBean) {
            mEnglishVoiceQuestionsBean = englishVoiceQuestionsBean
        }


    /**
     * The inflated view is cast to a non-null ViewGroup, so inflater must not be null;
     * attachToRoot is false because the fragment returns the view itself.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val containerView =
            inflater?.inflate(R.layout.englishhomework_activity_voice_center_fm, container, false) as ViewGroup
        init(containerView)
        return containerView
    }

    private fun init(containerView: ViewGroup) {
        vcvContent = containerView.findViewById(R.id.vcvContent)
        vcvControl = containerView.findViewById(R.id.vcvControl)
        tvConfirm = containerView.findViewById(R.id.tvConfirm)
        svOutter = containerView.findViewById(R.id.svOutter)
        // The fragment is its own click listener; the tap is routed to onClick below.
        tvConfirm?.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A touch on the outer ScrollView lets the inner scroll's parent intercept again.
        // Returning false leaves normal ScrollView handling in place.
        svOutter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                vcvContent?.innerScroll?.parent?.requestDisallowInterceptTouchEvent(false)
                return false
            }

        })
        //等vcvcontent初始化完成后，再添加
        vcvContent?.innerScroll?.setOnTouchListener(object : View.OnTouchListener {
            // Decides per move event whether the inner scroll keeps the gesture or hands it to the
            // outer parent.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = x
                        lastY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        //横向滑动明显大于纵向时交给外层处理
                        if (Math.abs(x - lastX) > Math.abs(y - lastY) + TypeValue.dp2px(10f))
                            view.parent.requestDisallowInterceptTouchEvent(false)
                        else
                            view.parent.requestDisallowInterceptTouchEvent(true)
                        // Updated on every move, so the comparison uses the step since the last
                        // event, not the total since ACTION_DOWN.
                        lastX = x
                        lastY = y
                    }
                }
                // Returning false lets the inner scroll view still scroll on these events.
                return false
            }

        })
        // Runs after the touch listeners and needs the views found in init.
        builderContent()
    }

    private fun builderContent() {
        try {
            // If the bean is null, topicType falls back to 8 for TYPE.getType.
            val builder = Builder()
                .addEngine(VoiceCenterActivity.mEngine)
                .setToken(VoiceCenterActivity.uploadToken)
                .setPagerId(VoiceCenterActivity.pagerId)
                .setVersion(VoiceCenterActivity.version)
                .setLessonId(VoiceCenterActivity.lessonId)
                .setClassId(VoiceCenterActivity.classId)
                .setFlag(VoiceCenterActivity.flag)
                .setType(TYPE.getType(mEnglishVoiceQuestionsBean?.topicType ?: 8))
                .setEnglishVoiceQuestionsBean(mEnglishVoiceQuestionsBean)
                .setupWithContentView(vcvContent)
                .setControlListener(this)
                .addAnswerPlayer(Player(IPlayerView.TAG_ANSWER_PLAYER))
            // When commitLastOne is set, one of the two revising modes is used, and isOpenReview
            // picks the open variant; otherwise the practice mode is used.
            if (VoiceCenterActivity.commitLastOne) {//最后一道 完成布局
                if (VoiceCenterActivity.isOpenReview)
                    builder.setOptMode(MODE.OPEN_REVISING_MODE)
                else
                    builder.setOptMode(MODE.REVISING_MODE)
            } else {
                builder.setOptMode(MODE.PRACTICE_MODE)
                if (mEnglishVoiceQuestionsBean?.isLast == true) {//当前题目是最后一道，显示完成按钮
                    tvConfirm?.visibility = View.VISIBLE//打开提交按钮
                    tvConfirm?.text = "完成"
                }
            }
            // A student answer player is added only when studentAnswerParsing is non-empty.
            if (!TextUtils.isEmpty(mEnglishVoiceQuestionsBean?.studentAnswerParsing))
                builder.addStudentAnswerPlayer(Player(IPlayerView.TAG_STUDENT_ANSWER_PLAYER))
            // apply comes last so it sees every option set above.
            builder.apply(vcvControl)
        } catch (e: Exception) {
            // Any failure while building is only logged, and the views are left unconfigured.
            LOGGER.log("context", e)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tvConfirm -> {//跟读
                // Taps are ignored while the control view reports testing, pre-testing or
                // recording.
                if (isTesting)
                    return
                submitVoiceHomeWork()
            }
        }
    }

    //提交跟读作业
    private fun submitVoiceHomeWork() {
        //跟读题目，提交到结束
        if (mEnglishVoiceQuestionsBean?.isLast == true) {
            (activity as? VoiceCenterActivity)?.adjustPageHowToDoNext(true)
        }
    }

    /**
     * Hides the button and recolors this question's tab (position 0 if the bean is missing). It
     * then marks the bean corrected=1 with correctSubmit=0 and reloads both views so they show the
     * submitted state. When the response's egg flag is 1, it finishes an activity through
     * ActivityCollector.
     */
    private fun submitSuccess() {
        tvConfirm?.visibility = View.INVISIBLE
        (activity as? VoiceCenterActivity)?.notifyTabColor(mEnglishVoiceQuestionsBean?.position ?: 0)
        mEnglishVoiceQuestionsBean?.correctSubmit = 0
        mEnglishVoiceQuestionsBean?.corrected = 1//设置提交状态为已提交；
        vcvContent?.load(mEnglishVoiceQuestionsBean)
        vcvControl?.notifyDataSetChanged()
        //砸金蛋
        if (mSubmitEnglishStudentHomewrokDataBean?.isSmashingEgg == 1) {
            ActivityCollector.getInstance().finishActivity()
        }
    }

    /**
     * Called with the submit response; the animation it starts later ends in onPlayAnimationEnd.
     */
    override fun onResult(rank: SubmitEnglishStudentHomewrokDataBean) {
        mSubmitEnglishStudentHomewrokDataBean = rank
        //记录是否砸金蛋
        VoiceCenterActivity.isSmashingEgg = mSubmitEnglishStudentHomewrokDataBean?.isSmashingEgg == 1
        showExcitationAnimaVoice()
        (activity as? VoiceCenterActivity)?.notifyTabColor(mEnglishVoiceQuestionsBean?.position ?: 0)
    }

    /**
     * 专门处理跟读的动画效果
     */
    private fun showExcitationAnimaVoice() {
        // Only these four RESULT values are handled. Any other answerResult, or a null response,
        // shows no animation and plays no sound.
        if (mSubmitEnglishStudentHomewrokDataBean?.answerResult == RESULT.BAD) {//再试一次
            (activity as? VoiceCenterActivity)?.showAnim(R.array.app_student_tryagain, this)
            (activity as? VoiceCenterActivity)?.play(tryAgain)
        } else if (mSubmitEnglishStudentHomewrokDataBean?.answerResult == RESULT.QUALIFIED) {//真棒
            (activity as? VoiceCenterActivity)?.showAnim(R.array.app_student_good, this)
            (activity as? VoiceCenterActivity)?.play(good)
        } else if (mSubmitEnglishStudentHomewrokDataBean?.answerResult == RESULT.GOOD) {//你真棒
            (activity as? VoiceCenterActivity)?.showAnim(R.array.app_student_welldone, this)
            (activity as? VoiceCenterActivity)?.play(wellDone)
        } else if (mSubmitEnglishStudentHomewrokDataBean?.answerResult == RESULT.PERFECT) {//非常棒
            (activity as? VoiceCenterActivity)?.showAnim(R.array.app_student_excellent, this)
            (activity as? VoiceCenterActivity)?.play(excellent)
        }
    }

    /**
     * Sound names passed to play; each matches the name of the animation array used with it.
     */
    private val tryAgain = "app_student_tryagain"

    private val wellDone = "app_student_welldone"

    private val good = "app_student_good"

    private val excellent = "app_student_excellent"
    /**
     * Set true by onTesting, onPreTesting and onRecording, and false by onNone, onPlaying and
     * onPlayNaving.
     */
    private var isTesting = false

    /**
     * Each state callback sets pager swiping, show-all and isTesting together. Testing-like states
     * disable all three, and idle or playing states re-enable them.
     */
    override fun onTesting() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(false)
        (activity as? VoiceCenterActivity)?.setCanShowAll(false)
        isTesting = true
    }

    override fun onPreTesting() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(false)
        (activity as? VoiceCenterActivity)?.setCanShowAll(false)
        isTesting = true
    }

    override fun onNone() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(true)
        (activity as? VoiceCenterActivity)?.setCanShowAll(true)
        isTesting = false
    }

    override fun onPlaying() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(true)
        (activity as? VoiceCenterActivity)?.setCanShowAll(true)
        isTesting = false
    }

    override fun onRecording() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(false)
        (activity as? VoiceCenterActivity)?.setCanShowAll(false)
        isTesting = true
    }

    override fun onPlayNaving() {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(true)
        (activity as? VoiceCenterActivity)?.setCanShowAll(true)
        isTesting = false
    }

    // 停止播放
    override fun chagePage() {
        // Stops playback when the page changes, and only logs any failure.
        try {
            vcvControl?.stop()
        } catch (e: Exception) {
            LOGGER.log("context", e)
        }
    }

    override fun startDelayedPlay() {
        try {
            // Resumes the voice before starting the delayed play.
            vcvControl?.resumeVoice()
            vcvControl?.startDelayedPlay()
        } catch (e: Exception) {
            LOGGER.log("context", e)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the control view when the fragment leaves its activity.
        vcvControl?.destory()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the control view.
        vcvControl?.onPause()
    }

    // 跟读动画切换结束动画结束的回调
    override fun onPlayAnimationEnd() {
        // In commit mode it checks trueAnswerResult, not answerResult, so a BAD true result skips
        // the submitted state. Otherwise it advances to position + 1; a missing bean counts as
        // position 1, so it goes to 2.
        if (VoiceCenterActivity.commitLastOne) {
            //提交结果不是再试一次时，按提交成功处理
            if (mSubmitEnglishStudentHomewrokDataBean?.trueAnswerResult != RESULT.BAD) {
                submitSuccess()
            }
        } else {
            (activity as? VoiceCenterActivity)?.changeNextQuestion((mEnglishVoiceQuestionsBean?.position ?: 1) + 1)
        }
    }
}
