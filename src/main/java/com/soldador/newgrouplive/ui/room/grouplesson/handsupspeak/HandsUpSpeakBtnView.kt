/*
 * Drives a student's hand-raise button in a group live lesson. It inflates a phone or tablet
 * layout and sends the raise-hand request through VoteNetService. Once a student is on stage, it
 * shows either a voice-level animation (when that student is this user) or a like button (when it
 * is another student). Callers move it through the IHandsUpSpeak methods: canRaiseHand and
 * closeMicFromTeacher set the button state, and setSpeakPeople picks who receives likes.
 * selectedOtherSpeak starts a 5-second like report, and handsUpSpeakEnd, release or resetView stop
 * timers and animations. Button state depends on mMicState and on RoomModel's shared
 * raiseHandList.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toast
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.ui.activity.BaseGroupLiveActivity
import com.soldador.newgrouplive.ui.timer.BaseTimerTask
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.Tools
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import kotlinx.android.synthetic.main.newlive_view_handsup_btn_layout.view.*
import org.json.JSONObject

class HandsUpSpeakBtnView : RelativeLayout,IHandsUpSpeak {
    override fun setCallback(callback: IHandsupSpeakCallback?) {
    }

    override fun cancelHandsUp()=Unit

    var handsupAnimation: Animation? = null
    /**
     * 1 means the local student is the speaker, so updateMicVoice forwards volume only then;
     * handsUpSpeakEnd resets it to 0.
     */
    private var mSpeakPeoele = 0
    /**
     * Set by getOtherMemberEntity; reportLike dereferences its axgStudentId with !!, so
     * setSpeakPeople must resolve an entity before the like timer reports.
     */
    private var memberEntity: SmallGroupLessonEntity? = null
    /**
     * Pending hide-hint action, kept so a later tap, release or resetView can cancel it.
     */
    private var runnable :Runnable ? = null
    val TAG="HandsUpSpeakBtnView上台发言"
    //媒体权限是否被禁用，默认值为-1，没有异常
    internal var mMicState: Int = -1
    /**
     * Taps since the last report; reportLike sends it and zeroes it, while likeCount is the
     * running total shown on the hint and is cleared only by resetView.
     */
    var likeIndex = 0
    var likeCount = 0
    var giveLike = false
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // initView must run before initListener, because the listeners attach to views that exist
        // only after inflation.
        initView(context)
        initData()
        initListener()
    }

    private fun initData() {

    }

    private fun initListener() {
        fl_handsup_btn.setOnClickListener {
            if (mMicState != 2) {
                VoteNetService.instance.studentHandsUp(object : VoteNetService.NewLiveCallback {
                    override fun onDataSuccess(respJson: JSONObject) {
                        // The response can arrive after the activity is finishing, so views are
                        // left untouched then.
                        if (isDestroyed) return
                        mVideoView?.setHandsupStateImagHint(9)
                        tv_handsup_btn.clearAnimation()
                        // Both views are disabled after success so the student cannot raise a hand
                        // twice; canRaiseHand re-enables them only if the student's id is absent
                        // from raiseHandList.
                        tv_handsup_btn.isEnabled=false
                        fl_handsup_btn.isEnabled = false
                        //上台举手
                        GSLogUtil.collectClickLog(GSConstants.p!!.currRefer,
                            "XSD_646",
                            StatisticsParamsUtil.getInstance().defaultStatisticsParams)
                    }

                    override fun onDataFail(respJson: JSONObject) {
                        // Only a "FAIL" code shows a toast, using the default text when failMsg is
                        // empty.
                        if (respJson.optString("code") == "FAIL") {
                            toast(context, respJson.optString("failMsg").ifEmpty { "接口异常" })
                        }
                    }

                    override fun onDataEmpty() {
                        toast(context, "数据异常")
                    }
                })
            } else {
                context.toastCenter(context.resources.getString(R.string.newlive_smallclass_handsup_close_audio))
            }
        }

        handsup_give_like.setOnClickListener {
            giveLike = true
            // Each tap bumps both counters; for example, three taps followed by a report send
            // index 3, after which likeIndex is 0 while the hint still shows 3.
            ++likeIndex
            ++likeCount
            // The like burst size is 30 on a tablet and 20 on a phone.
            plv_like.setPressLikeSize(if (ScreenDisplayUtil.isPad(context)) 30 else 20)
            plv_like.show()
            tv_handsup_like_hint.text = "$likeCount"
            tv_handsup_like_hint.visibility = View.VISIBLE
            handsup_give_like.cancelAnimation()
            handsup_give_like.progress=0F
            handsup_give_like.playAnimation()
            // Cancelling the previous runnable debounces the hint, so it hides 1 second after the
            // last tap rather than the first.
            removeCallbacks(runnable)
            runnable = getAction()
            postDelayed(runnable,1000)
        }
    }

    private fun getAction(): Runnable {
        return object : Runnable {
            override fun run() {
                if (isDestroyed) return
                tv_handsup_like_hint.visibility = View.GONE
            }
        }
    }

    private fun initView(context: Context?) {
        var layoutId = R.layout.newlive_view_handsup_btn_layout
        // The tablet layout is used only when context is non-null and isPad holds; a null context
        // keeps the phone layout.
        if (context?.let { ScreenDisplayUtil.isPad(it) } == true){
           layoutId = R.layout.newlive_view_handsup_btn_layout_pad

        }
        LayoutInflater.from(context).inflate(layoutId,this)
        handsupAnimation = AnimationUtils.loadAnimation(context,R.anim.newlive_anim_handsup_btn)

        handsup_give_like.isHardwareAccelerated
        handsup_give_like.setAnimation("newlive_handsup_give_like.json")
    }

    /**
     * Shows the button and clears the mic-error icon. It pulses and enables the button unless the
     * local student's id is already in raiseHandList; for example, a list of [5] with studentId
     * "5" leaves the button disabled and still.
     */
    override fun canRaiseHand(isToast: Boolean) {
        fl_handsup_btn.visibility = View.VISIBLE
        mMicState = -1
        iv_handsup_erro.visibility = View.GONE
        val raiseHandList = RoomModel.getInstance().raiseHandList
        ReportLog.log(TAG,"btn-canRaiseHand--已举手idlist"+raiseHandList)
        // A null studentId gives a null Long, which no list entry matches, so the button is
        // enabled.
        if (raiseHandList == null || raiseHandList.isEmpty() || !raiseHandList.contains(RoomModel.getInstance().studentId?.toLong())) {
            tv_handsup_btn.isEnabled=true
            fl_handsup_btn.isEnabled = true
            tv_handsup_btn.startAnimation(handsupAnimation)
        }else{
            tv_handsup_btn.clearAnimation()
            tv_handsup_btn.isEnabled=false
            fl_handsup_btn.isEnabled = false
        }
    }


    override fun noBodyRaiseHand() {
        canRaiseHand(true)
    }

    fun setSpeakPeople(people: Int) {
        mSpeakPeoele = people

        // For 1, the local student's own id is used; for any other value, the id of the student
        // who raised a hand is used.
        val userId = if (mSpeakPeoele == 1) {
            RoomModel.getInstance().studentId
        } else {
            RoomModel.getInstance().handsupUserId
        }

       getOtherMemberEntity(userId)

    }

    override fun selectedSelfSpeak() {
        showVoiceAnimator()
    }

    /**
     * The task key "room_stage_report_praise" must match the key that handsUpSpeakEnd and release
     * remove. The task starts at once and repeats every 5000 ms.
     */
    override fun selectedOtherSpeak() {
        fl_handsup_btn.visibility = View.GONE
        fl_handsup_give_like.visibility = View.VISIBLE
        //上台后，每隔5秒钟检查并上报一次点赞
        TimerManage.getInstance().addTask("room_stage_report_praise",object :BaseTimerTask(){
            override fun run() {
                if (isDestroyed) return
                timeReport()
                TimerManage.getInstance().completeOnceTask("room_stage_report_praise")
            }
        }, 0L,5000L)
    }
    /**
     * Sends a report only if there were taps since the last one, so idle periods send nothing.
     */
    private fun timeReport(){
        if (giveLike) {
            if (!isDestroyed) {
                reportLike(likeIndex)
            }
        }
    }
    /**
     * Casts context to BaseGroupLiveActivity, so this view must be hosted in that activity or the
     * cast throws.
     */
    val isDestroyed: Boolean
        get() = (context as BaseGroupLiveActivity<*>).isFinishing || (context as BaseGroupLiveActivity<*>).isDestroyed
    /**
     * Counters are reset as soon as the request is sent, not when it succeeds, so taps made while
     * it is pending count toward the next report.
     */
    private fun reportLike(index: Int? = 0) {

        VoteNetService.instance
                .studentLike(memberEntity?.axgStudentId!!, index!!, object : VoteNetService.NewLiveCallback {
                    override fun onDataSuccess(respJson: JSONObject) {

                    }
                })
        likeIndex = 0
        giveLike=false
        //上台踩点
        GSLogUtil.collectClickLog(GSConstants.p!!.currRefer,
            "XSD_647",
            StatisticsParamsUtil.getInstance().defaultStatisticsParams)
    }


    override fun handsUpSpeakEndFromTutor() {
        handsUpSpeakEnd()
    }


    /**
     * Leaves the like panel visible; resetView is what hides it.
     */
    override fun handsUpSpeakEnd() {
        mSpeakPeoele = 0
        handsup_voice?.stopAnim()
        //停止计时定时任务
        TimerManage.getInstance().removeTask("room_stage_report_praise")
    }

    /**
     * The button stays enabled with the error icon, so a tap explains the closed mic rather than
     * raising a hand.
     */
    override fun closeMicFromTeacher(flag: Int) {
        fl_handsup_btn.visibility = View.VISIBLE
        mMicState = flag
        tv_handsup_btn.clearAnimation()
        iv_handsup_erro.visibility = View.VISIBLE
        tv_handsup_btn.isEnabled=true
        fl_handsup_btn.isEnabled = true
    }

    override fun onOffline() {
        handsup_voice?.stopAnim()
    }

    private fun showVoiceAnimator() {
        fl_handsup_btn.visibility = View.GONE
        fl_voice.visibility = View.VISIBLE
        handsup_voice?.initStatus()
    }

    fun updateMicVoice(userVolume: Int) {
        if (mSpeakPeoele !=1) return
        handsup_voice.onMineVolumeChange(userVolume)
    }

    fun resetView() {
        tv_handsup_like_hint.visibility = View.GONE
        iv_handsup_erro.visibility = View.GONE
        tv_handsup_btn.isEnabled=true
        fl_handsup_btn.isEnabled = true
        release()
        likeCount = 0
        likeIndex = 0
        giveLike = false
        fl_voice.visibility = View.GONE
        fl_handsup_give_like.visibility = View.GONE
        if (runnable != null) {
            removeCallbacks(runnable)
        }
        RoomModel.getInstance().raiseHandList.clear()
    }

    /**
     * myLessonEntity is matched against the raw userId, but group members are matched against
     * Tools.getPureUserId(userId). The last matching member wins, and with no match memberEntity
     * keeps its previous value.
     */
    private fun getOtherMemberEntity(userId: String) {

        if (RoomModel.getInstance().myLessonEntity?.axgStudentId == userId) {
            memberEntity = RoomModel.getInstance().myLessonEntity
            return
        }
        val groupStudentList = RoomModel.getInstance().groupStudentList
        for (i in groupStudentList.indices) {
            if (groupStudentList[i].axgStudentId == Tools.getPureUserId(userId)) {
                memberEntity = groupStudentList[i]
            }
        }
    }

    /**
     * Clearing the shared raiseHandList means a later canRaiseHand will enable and pulse the
     * button again.
     */
    override fun release() {
        if (runnable != null) {
            removeCallbacks(runnable)
        }
        tv_handsup_btn.clearAnimation()
        handsup_voice?.stopAnim()
        TimerManage.getInstance().removeTask("room_stage_report_praise")
        RoomModel.getInstance().raiseHandList.clear()
    }

    /**
     * The voice animation follows the local mute flag: stopped while muted, running otherwise.
     */
    override fun micStateChange() {
        if (RoomModel.getInstance().isMuteMine) {
            handsup_voice.stopAnim()
        } else {
            handsup_voice.startAnim()
        }
    }

    var mVideoView: HandsUpSpeakVideoView? = null
    /**
     * The linked video view receives the hint state after a successful hand-raise; with none
     * linked, that step is skipped.
     */
    fun concetBtnview(videoView: HandsUpSpeakVideoView?) {
        mVideoView = videoView
    }

    /**
     * Disables both views and stops the pulse, leaving them in the state shown after a successful
     * raise.
     */
    fun enableHandsup() {
        tv_handsup_btn.clearAnimation()
        tv_handsup_btn.isEnabled=false
        fl_handsup_btn.isEnabled = false
    }
}
