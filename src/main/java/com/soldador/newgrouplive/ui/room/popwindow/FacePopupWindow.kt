/*
 * Shows a row of six face buttons above an anchor view in a live room. Each click logs a statistic
 * and then, unless a send cooldown is running, passes that face's tag string to the registered
 * callback. show() sizes and positions the window from dp values and picks a background from the
 * room mode. If setIsPadView was called first and detected a tablet, show() applies larger tablet
 * sizing, and in site-live mode it starts an auto-dismiss timer. Two CountDownUtils timers hold
 * the shared state: one gates sending through isCountDownTime and the other closes the window;
 * release() cancels both.
 */
package com.soldador.newgrouplive.ui.room.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.popwindow.base.BasePopupWindow
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

class FacePopupWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var mContainer: LinearLayout? = null

    private var mFaceSmile: FrameLayout? = null

    private var mFace1: FrameLayout? = null

    private var mFace6: FrameLayout? = null

    private var mFace2: FrameLayout? = null

    private var mFaceOk: FrameLayout? = null

    private var mFaceCray: FrameLayout? = null

    private var mIvOne: ImageView? = null

    private var mIvTwo: ImageView? = null

    private var mIvSix: ImageView? = null

    private var mIvCry: ImageView? = null

    private var mIvOk: ImageView? = null

    private var mIvSmile: ImageView? = null

    /**
     * Pixel distance subtracted from the anchor's x so the popup opens to the anchor's left;
     * show() sets it, and setPadView() then overrides it on tablets.
     */
    var offWidth = 0

    /**
     * Used for the vertical offset rather than the window height; on tablets it is 72dp while the
     * window is 68dp tall, which lifts the popup 4dp higher.
     */
    var popupHeight = 0

    /**
     * Five seconds, shared by the send cooldown and the auto-dismiss timer, both ticking every
     * 1000 ms.
     */
    private val finishTime = (5000 * 1).toLong()

    private var countDownUtils: CountDownUtils? = null

    private var mDismissPop: CountDownUtils? = null

    /**
     * Set true from each cooldown tick and false when the cooldown finishes or release() runs;
     * while true, clicks are refused.
     */
    private var isCountDownTime = false

    /**
     * Stays false until setIsPadView() runs, so that call must come before show() for the tablet
     * layout to apply.
     */
    private var isPadView = false

    private var callBack: FacePopClickCallBack? = null

    /**
     * Tags handed to the callback, keyed by the clicked button's id; an id missing from this map
     * yields null.
     */
    private val items = mapOf(
            R.id.faceSmile to "[em_大笑]",
            R.id.face1 to "[em_1]",
            R.id.face6 to "[em_666]",
            R.id.face2 to "[em_2]",
            R.id.faceOk to "[em_ok]",
            R.id.faceCray to "[em_大哭]"
    )

    override fun getLayout(): Int {
        return R.layout.newlive_popup_face_layout
    }

    override fun initView(view: View?) {
        super.initView(view)
        mContainer = view?.findViewById(R.id.container)
        mFaceSmile = view?.findViewById(R.id.faceSmile)
        mFace1 = view?.findViewById(R.id.face1)
        mFace6 = view?.findViewById(R.id.face6)
        mFace2 = view?.findViewById(R.id.face2)
        mFaceOk = view?.findViewById(R.id.faceOk)
        mFaceCray = view?.findViewById(R.id.faceCray)
        mIvOne = view?.findViewById(R.id.iv_one)
        mIvTwo = view?.findViewById(R.id.iv_two)
        mIvSix = view?.findViewById(R.id.iv_six)
        mIvCry = view?.findViewById(R.id.ivCry)
        mIvOk = view?.findViewById(R.id.ivOk)
        mIvSmile = view?.findViewById(R.id.ivSmile)
    }

    override fun initListener() {
        super.initListener()
        mFaceSmile?.setOnClickListener(this)
        mFace1?.setOnClickListener(this)
        mFace6?.setOnClickListener(this)
        mFace2?.setOnClickListener(this)
        mFaceOk?.setOnClickListener(this)
        mFaceCray?.setOnClickListener(this)
    }

    /**
     * Does nothing when the base class has no rootView. Example, if dip2px gives 2 px per dp in
     * big-class mode: anchor at (500, 800), offY 10, popupHeight 114 and offWidth 336 place the
     * window at (164, 696).
     */
    fun show(baseView: View) {
        if (null == rootView) {
            return
        }
        val location = IntArray(2)
        baseView.getLocationInWindow(location)
        val offY = ScreenDisplayUtil.dip2px(mContext, 5f)
        popupHeight = ScreenDisplayUtil.dip2px(mContext, 57f)
        width = ScreenDisplayUtil.dip2px(mContext, 244f)
        height = popupHeight
        offWidth = if (RoomModel.getInstance().roomMode.isBigClass())
            ScreenDisplayUtil.dip2px(mContext, 168f)
        else
            ScreenDisplayUtil.dip2px(mContext, 164f)
        // The first background is used only for site-live rooms that are not small-group classes;
        // every other case gets the second one.
        if (RoomModel.getInstance().siteLive && !RoomModel.getInstance().isSmallGroupClass)
            mContainer?.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_face_bg)
        else
            mContainer?.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_face_bg2)
        // Runs after the phone values are set, so its sizes, offsets and background replace them
        // just before showing.
        if (isPadView) {
            setPadView()
        }
        showAtLocation(baseView, Gravity.NO_GRAVITY, location[0] - offWidth, location[1] - popupHeight + offY)
        // Only site-live rooms close the popup by themselves; every other room keeps it open until
        // it is dismissed.
        if (RoomModel.getInstance().siteLive) {
            startDimissPop()
        }
    }

    fun dismissPopWindow() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Every dismissal routed through this override, including the timer and throttle paths, sends
     * the hot-word reset event in site-live rooms before the window closes.
     */
    override fun dismiss() {
        if (RoomModel.getInstance().siteLive) {
            Event.dispatchCustomEvent("action_reset_hot_word_status")
        }
        super.dismiss()
    }

    fun setFacePopClickCallBack(callBack: FacePopClickCallBack) {
        this.callBack = callBack
    }

    override fun onClick(v: View?) {
        // This branch only records the click, using the same event id with a type code from 1 to 6
        // per face; sending happens below for any click.
        when (v?.id) {
            R.id.faceSmile -> {
                val map = HashMap<String, String>()
                map["type"] = "1"
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_902", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
            }
            R.id.faceCray -> {
                val map = HashMap<String, String>()
                map["type"] = "2"
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_902", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
            }
            R.id.faceOk -> {
                val map = HashMap<String, String>()
                map["type"] = "3"
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_902", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
            }
            R.id.face1 -> {
                val map = HashMap<String, String>()
                map["type"] = "4"
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_902", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
            }
            R.id.face2 -> {
                val map = HashMap<String, String>()
                map["type"] = "5"
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_902", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
            }
            R.id.face6 -> {
                val map = HashMap<String, String>()
                map["type"] = "6"
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_902", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
            }
        }
        // Only one face may be sent while the countdown is running
        if (!isCountDownTime) {
            // The cooldown restarts before the callback fires, and the popup stays open after a
            // successful send.
            startCountDownTime()
            callBack?.clickPopFace(items[v?.id])
        } else {
            // A throttled click shows a toast and also closes the window.
            mContext.toastCenter("消息发送过于频繁，请稍后再发")
            dismissPopWindow()
        }
    }

    /**
     * Any running cooldown is cancelled and replaced with a fresh one, so each accepted send
     * restarts the full five seconds; listeners are attached after start().
     */
    private fun startCountDownTime() {
        when (countDownUtils == null) {
            true -> countDownUtils = CountDownUtils(finishTime, 1000)
            false -> {
                countDownUtils?.cancle()
                countDownUtils = CountDownUtils(finishTime, 1000)
            }
        }
        countDownUtils?.start()
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                isCountDownTime = false
            }
        })
        countDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener {
            override fun onTick(millisUntilFinished: Long) {
                isCountDownTime = true
            }
        })
    }

    /**
     * Same replace-and-restart pattern as the cooldown, so each show() restarts the five-second
     * auto-close; on finish, dismissPopWindow() skips an already closed window.
     */
    private fun startDimissPop() {
        when (mDismissPop == null) {
            true -> mDismissPop = CountDownUtils(finishTime, 1000)
            false -> {
                mDismissPop?.cancle()
                mDismissPop = CountDownUtils(finishTime, 1000)
            }
        }
        mDismissPop?.start()
        mDismissPop?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                dismissPopWindow()
            }
        })
    }

    /**
     * Receives the tag from items, or null for an unmapped id.
     */
    interface FacePopClickCallBack {
        fun clickPopFace(faceEmail: String?)
    }

    /**
     * Clearing the flag lets the next click send at once; neither timer fires afterwards, and the
     * window itself is not dismissed.
     */
    fun release() {
        isCountDownTime = false
        countDownUtils?.cancle()
        mDismissPop?.cancle()
    }

    fun setIsPadView() {
        isPadView = ScreenDisplayUtil.isPad(mContext)
    }

    /**
     * Mutates the existing layout params of the container and the six icons in place; the icon
     * widths differ (21, 32, 50 dp) while every height is 32dp.
     */
    private fun setPadView() {
        offWidth = ScreenDisplayUtil.dip2px(mContext, 242f)
        popupHeight = ScreenDisplayUtil.dip2px(mContext, 72f)
        width = ScreenDisplayUtil.dip2px(mContext, 359f)
        height = ScreenDisplayUtil.dip2px(mContext, 68f)
        mContainer?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 359f)
        mContainer?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 68f)
        mContainer?.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_face_bg_big)
        mIvOne?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvOne?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvTwo?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 21f)
        mIvTwo?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvSix?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 50f)
        mIvSix?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvCry?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvCry?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvOk?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvOk?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvSmile?.layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 32f)
        mIvSmile?.layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 32f)
    }
}
