/*
 * Shows a full-screen course evaluation overlay on an activity's decor view, holding a teacher
 * card and a tutor card that are filled in one after the other. After inflation, the tutor card is
 * placed at an offset from the teacher card once layout has run, and the teacher card's starting
 * position is saved. Completing the teacher card hides it and animates the tutor card into that
 * saved spot while scaling it up. showLiveCourseEvaluation must be called first, because closing
 * and detaching depend on the activity it stores; closing logs a click event, removes the overlay
 * and notifies the finish listener.
 */
package com.soldador.newgrouplive.ui.room.live_evaluation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

/**
 * @description:课程评价主view
 */
class LiveCourseEvaluationView : RelativeLayout {

    private var tcTeacherComment: LiveCourseTeacherEvaluationView? = null
    private var tcTutorComment: LiveCourseTeacherEvaluationView? = null
    private var ivClose: ImageView? = null
    private var ivAlphaTeacher: ImageView? = null
    private var ivAlphaTutor: ImageView? = null
    /**
     * Set by showLiveCourseEvaluation and cleared on hide; the close handler does nothing but
     * clear it when it is null or destroyed.
     */
    private var activity: FragmentActivity? = null
    /**
     * Teacher card position saved by the posted runnable in initView; the completion handler reads
     * both with !!, so a completion before that runnable runs throws.
     */
    private var teacherEvaluationViewFirstX  :Float ?= null
    private var teacherEvaluationViewFirstY  :Float ?= null
    /**
     * Only one listener is held; a later call to setOnEvaluationFinishListener replaces the
     * earlier one.
     */
    private var finishListener: OnEvaluationFinishListener ?= null

    /**
     * 获取当前老师评价信息
     */
    val mainTeacherEvaluationInfo: EvaluationEntity
        get() = tcTeacherComment?.getTeacherComment()!!

    /**
     * 获取当前助教评价信息
     */
    val tutorEvaluationInfo: EvaluationEntity
        get() = tcTutorComment?.getTeacherComment()!!

    /**
     * 设置提交监听器
     */
    fun setOnSaveEvaluationListener(listener: LiveCourseTeacherEvaluationView.OnCompleteClickListener) {
        // Only the tutor card gets the caller's listener, because the teacher card's completion is
        // handled inside initListener to start the move animation.
        tcTutorComment?.setOnCompleteClickListener(listener)
    }

    /**
     * Every constructor ends in initView, so any creation path inflates the layout and wires the
     * listeners.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.newlive_course_evaluation, this)
        tcTeacherComment = findViewById(R.id.tc_teacher_comment)
        tcTutorComment = findViewById(R.id.tc_tutor_comment)
        ivClose = findViewById(R.id.iv_close)
        ivAlphaTeacher = findViewById(R.id.iv_alpha_teacher)
        ivAlphaTutor = findViewById(R.id.iv_alpha_tutor)
        initListener()
        // Posting defers the positioning until after layout, when the teacher card's x and y hold
        // laid-out values instead of the zeros a view has before layout.
        tcTeacherComment?.post(object :Runnable{
            override fun run() {
                if (tcTutorComment != null){
                    // Example: with teacher x at 100 px and dip2px(context,195f) returning 390,
                    // the tutor card's x becomes 490.
                    tcTutorComment?.x = tcTeacherComment?.x!! + ScreenDisplayUtil.dip2px(context,195f)
                }

                if (tcTutorComment != null){
                    tcTutorComment?.y = tcTeacherComment?.y!! + ScreenDisplayUtil.dip2px(context,40f)
                }

                tcTutorComment?.visibility = View.VISIBLE
                // These saved coordinates are the target of tutorEvaluationMove.
                teacherEvaluationViewFirstX =  tcTeacherComment?.x!!
                teacherEvaluationViewFirstY =  tcTeacherComment?.y!!
            }

        })
        // Scale 1.25 matches the end value of the tutor scale animation, so both cards show at the
        // same size when active.
        tcTeacherComment?.scale(1.25f)
    }

    private fun initListener() {
        // 消费点击，不做处理
        ivAlphaTeacher?.setOnClickListener {
        }
        ivClose?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // For a null or destroyed activity, no log is sent, nothing is detached and the
                // finish listener is not called.
                if (activity == null || activity!!.isDestroyed){
                    activity = null
                }else{
                    val param = hashMapOf<String, String>()
                    param.put("courseId", RoomModel.getInstance().courseId)
                    param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
                    // String templates turn a null id into the text "null" instead of failing.
                    param.put("teacherId", "${RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId}")
                    param.put("tutorId", "${RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId}")
                    param.put("axgStudentId", RoomModel.getInstance().studentId)
                    GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_896", StatisticsParamsUtil.getInstance().getStatisticsParams(param))
                    // The overlay is detached and the activity cleared before the listener runs.
                    hideLiveCourseEvaluation()
                    if (finishListener != null){
                        finishListener!!.onEvaluationFinish()
                    }

                }
            }
        })
        tcTeacherComment?.setOnCompleteClickListener(object :LiveCourseTeacherEvaluationView.OnCompleteClickListener{
            override fun onCompleteClick() {
                // Moves the tutor card to the position the teacher card had after the first
                // layout.
                tutorEvaluationMove(teacherEvaluationViewFirstX!!,teacherEvaluationViewFirstY!!)
            }
        })
    }

    /**
     * 显示课程评价
     *
     */
    fun showLiveCourseEvaluation(activity: FragmentActivity, mainTeacherInfo: EvaluationEntity?, tutorTeacherInfo: EvaluationEntity?) {
        this.activity = activity
        mainTeacherInfo?.let {
            // Each card gets the activity and its data only when its entity is non-null, so a null
            // entity leaves that card as inflated.
            findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_teacher_comment).setFragmentActivity(activity)
            findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_teacher_comment).setTeacherInfo(mainTeacherInfo)
        }
        tutorTeacherInfo?.let {
            findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_tutor_comment).setFragmentActivity(activity)
            findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_tutor_comment).setTeacherInfo(tutorTeacherInfo)
        }

        // The cast throws ClassCastException if the decor view is not a FrameLayout.
        val mDecorView = activity.window.decorView as FrameLayout
        id = R.id.newlive_course_evaluation
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // A View can have only one parent, so calling this again without hiding first throws
        // IllegalStateException.
        mDecorView.addView(this, params)
        ReportLog.log("LiveCourseEvaluationView", "展示课程评价")
    }

    /**
     * 隐藏课程评价
     */
    private fun hideLiveCourseEvaluation() {
        // Only reached from the close handler after it has checked that activity is non-null and
        // not destroyed.
        val mDecorView = activity!!.window.decorView as FrameLayout
        mDecorView.removeView(this)
        activity = null
    }
    
    /**
     * 将助教评价放大并移动到老师评价页开始的位置
     */
    private fun tutorEvaluationMove(teacherFirstX: Float,teacherFirstY:Float) {
        //显示助教评价页且将大小放到老师评价页的大小
        tcTeacherComment?.visibility = View.GONE
        // Swaps the overlay images so the tutor side is shown and the teacher side hidden.
        ivAlphaTutor?.visibility = View.VISIBLE
        ivAlphaTeacher?.visibility = View.GONE
        //开始移动
        val xAnimator = ObjectAnimator.ofFloat(tcTutorComment, View.X, tcTutorComment?.x!!, teacherFirstX);//x轴方向移动
        // All three animators run together for 400 ms, so the move and the scale finish at the
        // same moment.
        xAnimator.duration = 400
        val yAnimator = ObjectAnimator.ofFloat(tcTutorComment, View.Y, tcTutorComment?.y!!, teacherFirstY);//y轴方向移动
        yAnimator.duration = 400
        // The tutor card grows from 1 to 1.25, matching the scale given to the teacher card in
        // initView.
        val scaleAnimator = ValueAnimator.ofFloat(1f, 1.25f);//放大视图
        scaleAnimator.duration = 400
        scaleAnimator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val mScaleValue = animation!!.animatedValue as Float
                tcTutorComment?.scale(mScaleValue)
                // Requests a new layout on every frame so the scaled size is measured again.
                tcTutorComment?.requestLayout()
            }

        })
        val animatorSet = AnimatorSet()
        // 设置组合
        animatorSet.playTogether(xAnimator, yAnimator, scaleAnimator)
        // 处理监听器
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Setting X and Y through the animators changes translation, so clearing it
                // returns the card to its layout-rule position.
                tcTutorComment?.translationX = 0f;
                tcTutorComment?.translationY = 0f;
                //结束后更改rule规则
                val tutorLayoutParams = findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_tutor_comment).layoutParams
                tutorLayoutParams as RelativeLayout.LayoutParams
                // Centering takes effect through the layout params on the next layout pass.
                tutorLayoutParams.addRule(CENTER_IN_PARENT)
            }
        })
        animatorSet.start()
    }
    
    fun showEvaluationSuccess(){
        // Hides the tutor card and shows the success panel in its place.
        findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_tutor_comment).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlSubmitSuccess).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvWell).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Reuses the close button's handler, so logging, detaching and the finish callback
                // all run as for a manual close.
                findViewById<ImageView>(R.id.iv_close).callOnClick()
            }
        })
    }

    /**
     * 设置助教评价界面是否可以提交
     */
    fun setTutorEnableSubmit(isEnable:Boolean){
        // Passes the flag on to the tutor card only.
        findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_tutor_comment).setEnableSubmit(isEnable)
    }

    fun setOnEvaluationFinishListener(listener:OnEvaluationFinishListener){
        finishListener = listener
    }
    
    /**
     * Called after the overlay has been removed from the decor view.
     */
    interface OnEvaluationFinishListener{
        fun onEvaluationFinish()
    }
}
