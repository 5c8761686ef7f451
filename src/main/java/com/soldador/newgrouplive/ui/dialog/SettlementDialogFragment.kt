/*
 * Shows a group PK settlement dialog. setSettlementResult stores the result and moves the current
 * student to the middle of its list, so it must be called before the view is built. initView reads
 * that data to fill the score, the group name and a horizontal member list. A known status starts
 * a chain: the badge zooms with a sound, shrinks after a delay, and then a looping chest shakes.
 * Tapping the chest plays a one-shot opening animation, then gives the adapter placeholder items;
 * when the adapter reports its animation has ended, a sound plays, a coin-update event is sent and
 * the dialog dismisses itself 3 s later.
 */
package com.soldador.newgrouplive.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.ui.room.adapter.SettlementGroupAdapter
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.ScatterFlowersAnimView
import com.soldador.newgrouplive.utils.LiveAudioPlay
import com.soldador.newgrouplive.utils.RecyclerViewSpacesItemDecoration
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.common.utils.mainHandler

class SettlementDialogFragment : BaseDialogFragment(),View.OnClickListener {

    val TAG = SettlementDialogFragment::class.java.simpleName!!
    /**
     * Delay before DelayRunnable dismisses the dialog, counted from the adapter's animation-end
     * callback.
     */
    private val DELAY_TIME_MILLISECOND: Long = 3000
    private var mRecyclerView: RecyclerView? = null
    private var ivIcon: LottieAnimationView? = null
    private var shrinkAnim: Animation? = null
    private var adapter: SettlementGroupAdapter? = null
    private var mData: PKResultEntity? = null
    /**
     * It is set false when the chest-opening starts and set back to true only in the adapter's
     * animation-end callback.
     */
    private var executeOnce = true      // 是否允许执行点击宝盒动画
    /**
     * Set to null in onDestroyView, so every later safe-call on it does nothing.
     */
    private var liveAudioPlay: LiveAudioPlay? = LiveAudioPlay()
    private var tvGroupName: TextView? = null
    private var tvGemTotal: TextView? = null
    private var flTopAnim: FrameLayout? = null
    private var flFlower: ScatterFlowersAnimView? = null
    private var placeImage: ImageView? = null

    private var zoomAnim: Animation? = null

    /**
     * A single instance, so onDestroyView can remove exactly the callback that was posted.
     */
    private val runnable: DelayRunnable = DelayRunnable()


    /**
     * The passed entity's list is reordered in place; mineMoveToCenterIndex uses !! on both mData
     * and resultList, so a null list throws here.
     */
    fun setSettlementResult(pkResultEntity: PKResultEntity) {
        this.mData = pkResultEntity
        mineMoveToCenterIndex()
    }

    /**
     * 把我移动到中间位置
     */
    private fun mineMoveToCenterIndex() {
        val resultList = mData!!.resultList
        var result: SmallGroupLessonEntity? = null
        for (smallGroupLessonEntity in resultList!!) {
            // The first entry whose axgStudentId matches the room's studentId is taken; if none
            // matches, the list is left unchanged.
            if (RoomModel.getInstance().studentId == smallGroupLessonEntity.axgStudentId) {
                result = smallGroupLessonEntity
                break
            }
        }
        if (result != null) {
            resultList.remove(result)
            result.studentName = "我"
            // The index is computed after removal: with 5 entries, 4 remain and the student goes
            // in at index 2, the middle of 5; with 4 entries, 3 remain and the index is 1.
            resultList.add(resultList.size / 2, result)
            mData!!.resultList = resultList
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The pad layout is chosen by ScreenDisplayUtil.isPad; activity!! requires the fragment to
        // be attached.
        val view  = inflater?.inflate(if(ScreenDisplayUtil.isPad(activity!!)) R.layout.newlive_settlement_fragment_pad else R.layout.newlive_settlement_fragment, container, false)!! as ViewGroup
        mRecyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        ivIcon = view.findViewById<View>(R.id.chest_lottie) as LottieAnimationView
        tvGroupName = view.findViewById(R.id.tv_teamName)
        flTopAnim = view.findViewById<View>(R.id.flTopAnim) as FrameLayout
        tvGemTotal = view.findViewById(R.id.tvIntegralSum)
        flFlower = view.findViewById(R.id.fl_Flower)
        placeImage = view.findViewById(R.id.iv_placeImage)
        // Taps are routed through onClick by view id.
        ivIcon?.setOnClickListener(this)
        // Runs while the view is being built, so data set after this point never reaches these
        // views.
        initData()
        return view
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // With a null status, no badge animation, sound or chest stage ever starts.
        if (mData?.totalResult?.status != null) {
            updateResStateView(mData?.totalResult!!.status!!) // 更新结算结果view状态
        }
        val totalScore = mData?.totalResult?.totalScore
        // An empty or "0" score gives empty text, e.g. "15" becomes "+15"; BoxTunOnAnimation later
        // hides the view when it is empty.
        tvGemTotal?.text = if (TextUtils.isEmpty(totalScore) || totalScore == "0") {
            ""
        } else {
            "+$totalScore"
        }
        adjustTextViewSize()
        // For example, group "A" with content "win" gives "A:win"; with no group name, only the
        // content is shown.
        tvGroupName?.text = ("${validGroupName()}${validGroupScore()}")
        setGroupTeamInfo()
    }

    private fun validGroupName(): String {
        val groupName = RoomModel.getInstance().groupPkEntity?.groupName
        if (groupName.isNullOrEmpty()) return ""
        return "$groupName:"
    }

    /**
     * Null content falls into the first branch, so this never yields null even though its type
     * allows it.
     */
    private fun validGroupScore() = when {
        mData?.totalResult?.content.isNullOrEmpty() -> ""
        else -> mData?.totalResult?.content
    }

    /**
     * 动态调整TextView大小
     */
    private fun adjustTextViewSize() {
        tvGemTotal?.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (ScreenDisplayUtil.isPad(mContext!!)) {18f} else {16f})
    }

    /***
     * 更新结算结果状态
     * @param state
     */
    private fun updateResStateView(state: String) {
        // If no resource is found for the group icon name, the placeholder image keeps its layout
        // default.
        val drawable: Int? = Tools.getPkImgResId(RoomModel.getInstance().groupPkEntity?.groupIconName,3)
        drawable?.let { placeImage?.setImageResource(it) }

        // Any other status is only logged, so no animation chain starts.
        when (state) {
            "1" -> { // 胜利
                updateWinStateView()
            }
            "2" -> { // 失败
                updateOweStateView()
            }
            "3" -> { // 平局
                updateDrawStateView()
            }
            else -> NGLog.d(TAG, "其它状态····")
        }
    }

    private fun startTurnOnBoxLottieAnim() {
        if (executeOnce) {
            NGLog.d(TAG, "点击执行宝箱开启动画，BoxTunOnAnimation #startTurnOnBoxLottieAnim() executeOnce =$executeOnce")
            executeOnce = !executeOnce
            // Dropping earlier listeners keeps a single BoxTunOnAnimation attached, so its end
            // handler runs once per opening.
            ivIcon?.removeAllAnimatorListeners()
            ivIcon?.clearAnimation()
            // Playing once (not looping) is what lets onAnimationEnd fire and move on to
            // startGemLottieAnim.
            ivIcon?.loop(false)
            ivIcon?.setAnimation("newlive_openbox.json")
            ivIcon?.addAnimatorListener(BoxTunOnAnimation())
            ivIcon?.playAnimation()
        }
    }

    private fun setGroupTeamInfo() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        mRecyclerView?.layoutManager = layoutManager
        adapter = SettlementGroupAdapter()
        // 第一个item的左间距：平板24dp，其它12dp
        val spaceDecorationHashMap = hashMapOf<String, Any>()
        spaceDecorationHashMap["left_decoration"] = if (ScreenDisplayUtil.isPad(mContext!!)){ScreenDisplayUtil.dip2px(mContext!!, 24f)}else{ ScreenDisplayUtil.dip2px(mContext!!, 12f) }
        mRecyclerView?.addItemDecoration(RecyclerViewSpacesItemDecoration(spaceDecorationHashMap))
        // The total score goes to the adapter only when it is non-null.
        mData?.totalResult?.score?.let { adapter?.setGroupItemScore(it) }
        adapter?.setAnimationListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
            }

            // Re-arms the chest for another tap and schedules the timed dismissal.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                executeOnce = true
                liveAudioPlay?.playFromRawAudioFile(mContext, R.raw.newlive_pk_diamond_down, MediaPlayer.OnCompletionListener {
                    NGLog.d(TAG, "------AudioFile Play onCompletion，stopPlay")
                    liveAudioPlay?.stopPlay()
                })
                mainHandler.postDelayed(runnable, DELAY_TIME_MILLISECOND)
                liveAudioPlay?.stopPlay()
                // The score is sent as the event payload even when it is null.
                Event.dispatchCustomEvent("action_pk_update_coins_count", mData?.totalResult?.score)
            }
        })
        // Clears any previous items before loading the reordered result list.
        adapter?.data?.clear()
        if (mData != null && mData?.resultList != null) adapter?.setNewData(mData?.resultList)
        mRecyclerView?.adapter = adapter
    }

    /***
     * 更新胜利状态view
     */
    private fun updateWinStateView() {
        // Only a win makes the chest clickable at this stage; startBoxShakingAnim later makes it
        // clickable for every state.
        ivIcon?.isClickable = true
        ivIcon?.setImageResource(R.drawable.ic_win_bg)
        updateSpreadFlowersAnim(true)
        startZoomAnim()
    }

    private fun updateOweStateView() {
        ivIcon?.isClickable = false
        // Stops any Lottie animation still running before the static loss image is shown.
        ivIcon?.cancelAnimation()
        ivIcon?.setImageResource(R.drawable.newlive_continue_bg)
        startZoomAnim()
    }

    private fun updateDrawStateView() {
        ivIcon?.isClickable = false
        ivIcon?.setImageResource(R.drawable.newlive_ic_draw_bg)
        updateSpreadFlowersAnim(true)
        startZoomAnim()
    }

    private fun updateSpreadFlowersAnim(state: Boolean) {
        flFlower?.visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * 显示宝箱结果Lottie动画
     */
    private fun startGemLottieAnim() {
        // A null or empty result list ends the flow: it logs, reports the error and dismisses,
        // ignoring any exception from dismiss.
        if (mData == null || mData!!.resultList == null || mData!!.resultList?.isEmpty()!!) {
            NGLog.e(TAG, "startGemLottieAnim resultList==null ")
            ReportLog.error(TAG, "mData?.resultList == null")
            try {
                dismiss()
            }catch (e : Exception){

            }
            return
        }
        var smallGroupLessonEntity: SmallGroupLessonEntity
        // Each placeholder copies only the name and avatar and has isExcuteAnim set; it replaces
        // the real results in the adapter.
        val clickList = ArrayList<SmallGroupLessonEntity>()
        mData?.resultList?.let { it ->
            for (data in it) {
                smallGroupLessonEntity = SmallGroupLessonEntity()
                smallGroupLessonEntity.isExcuteAnim = true
                smallGroupLessonEntity.studentName = data.studentName
                smallGroupLessonEntity.studentAvatar = data.studentAvatar
                clickList.add(smallGroupLessonEntity)
            }
        }
        NGLog.d(TAG, "填充数据执行动画的集合数据 clickList = $clickList")
        adapter?.setNewData(clickList)
        // Keeps the chest from taking taps while the adapter runs its item animation.
        ivIcon?.isEnabled = false
    }

    /**
     * 启动宝盒晃动的展现动画
     */
    private fun startBoxShakingAnim() {
        // Hides the static placeholder and clears the background so the shaking Lottie is visible;
        // the chest becomes tappable again.
        placeImage?.visibility = View.GONE
        ivIcon?.isEnabled =true
        ivIcon?.isClickable =true
        ivIcon?.background = null
        ivIcon?.clearAnimation()
        ivIcon?.cancelAnimation()
        ivIcon?.setAnimation("newlive_shakebox.json")
        // Loops until a tap switches it to the one-shot opening animation.
        ivIcon?.loop(true)
        ivIcon?.playAnimation()
    }


    inner class BoxTunOnAnimation : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            super.onAnimationStart(animation)
            // Marks the opening as in progress, so further taps are ignored until the adapter's
            // callback resets the flag.
            executeOnce = false
            NGLog.d(TAG, "BoxTunOnAnimation #onAnimationStart()")

        }

        override fun onAnimationEnd(animation: Animator) {
            NGLog.d(TAG, "BoxTunOnAnimation #onAnimationEnd()")
            executeOnce = false
            // INVISIBLE keeps the layout space while hiding an empty score.
            if (TextUtils.isEmpty(tvGemTotal?.text)) {
                tvGemTotal?.visibility = View.INVISIBLE
            } else {
                tvGemTotal?.visibility = View.VISIBLE
            }
            // 显示宝箱打开成功动画
            startGemLottieAnim()
        }

    }

    private fun startShrinkAnim() {
        flTopAnim?.clearAnimation ()
        NGLog.d("清空并开启徽章缩放动画")
        shrinkAnim = AnimationUtils.loadAnimation(activity, R.anim.newlive_anim_settlement_shrink)
        // The shrink waits 2000 ms after the zoom ends before it starts.
        shrinkAnim?.startOffset = 2000
        shrinkAnim?.setAnimationListener(ShrinkAnimation())
        flTopAnim?.setAnimation(shrinkAnim)
        flTopAnim?.startAnimation(shrinkAnim)
    }

    /**
     * 徽章缩放动画
     */
    inner class ShrinkAnimation : AbsAnimationListener() {
        override fun onAnimationEnd(animation: Animation?) {
            ivIcon?.removeAllAnimatorListeners()
            NGLog.d(TAG, "徽章缩放动画执行结束,执行宝箱晃动动画")
            // Stops the settlement sound that startZoomAnim started before the chest begins
            // shaking.
            liveAudioPlay?.stopPlay()
            startBoxShakingAnim() // 徽章缩放动画执行结束开启晃动动画
        }
    }

    /**
     * 开启徽章放大缩小动画
     */
    private fun startZoomAnim() {
        // The settlement sound and the zoom start together; the chest stays disabled until
        // startBoxShakingAnim re-enables it.
        liveAudioPlay?.playFromRawAudioFile(mContext, R.raw.newlive_pk_settlement)
        zoomAnim = AnimationUtils.loadAnimation(activity, R.anim.newlive_anim_settlement_zoom)
        zoomAnim?.setAnimationListener(ZoomAnimation())
        flTopAnim?.startAnimation(zoomAnim)
        ivIcon?.isEnabled = false
    }

    /**
     * 徽章放大动画
     */
    inner class ZoomAnimation : AbsAnimationListener() {
        /**
         * The zoom's end starts the shrink, and the shrink's end starts the shaking, so the stages
         * always run in this order.
         */
        override fun onAnimationEnd(animation: Animation?) {
            ivIcon?.removeAllAnimatorListeners()
            NGLog.d(TAG, "徽章 放大动画执行结束 ZoomAnimation onAnimationEnd")
            startShrinkAnim()

        }
    }

    /**
     * Server errors get no handling in this dialog.
     */
    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {}

    override fun onClick(v: View?) {
         when(v?.id){
             R.id.chest_lottie -> {
                 startTurnOnBoxLottieAnim()
             } else ->{
                 NGLog.d("其它Id 事件")
             }
         }
    }

    inner class DelayRunnable : Runnable {
        override fun run() {
            // Dismisses only while still shown and attached; dismissAllowingStateLoss also works
            // after the state is saved, and any exception is only printed.
            if (isVisible && isAdded) {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val lp = window?.attributes
        // The window is made full-screen with a 0.3 dim and a transparent background, and this is
        // set again on each resume.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.dimAmount = 0.3f
        window?.attributes = lp
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        // Removed first so the delayed dismissal cannot run on a destroyed view.
        mainHandler.removeCallbacks(runnable)
        super.onDestroyView()
        ivIcon?.clearAnimation()
        flTopAnim?.clearAnimation()
        adapter?.clearAnimationFinishListener()
        // Detaching the listeners stops a pending animation end from starting the next stage after
        // the view is gone.
        zoomAnim?.setAnimationListener(null)
        shrinkAnim?.setAnimationListener(null)

        shrinkAnim = null
        zoomAnim = null

        ivIcon?.setImageDrawable(null)
        ivIcon?.removeAllAnimatorListeners()
        liveAudioPlay?.stopPlay()
        // Later audio calls become no-ops once this is null.
        liveAudioPlay = null
    }
}
