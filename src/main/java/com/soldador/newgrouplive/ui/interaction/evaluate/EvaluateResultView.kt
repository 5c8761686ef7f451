/*
 * Shows a speech evaluation result as a chain of animations: a Lottie clip, then the score and
 * hint text, then a diamond reward panel, then a fade of the whole layout. setDataEvaluateData is
 * the entry point; it stores the score, diamond count, reward flag and hint in fields that every
 * later step reads, then starts the chain. Each step starts the next from its animation end
 * listener, so the order is fixed: score in, score out, diamond panel in, optional flying
 * diamonds, root fade. When diamonds fly, the last one to land dispatches the diamond update event
 * and calls onAnimateEnd; otherwise the fade end makes that call.
 */
package com.soldador.newgrouplive.ui.interaction.evaluate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.utils.BezierUtil
import com.soldador.newgrouplive.utils.ViewAnimationUtil
import com.soldador.newgrouplive.widget.NewLiveStrokeTextView
import com.solvadex.utils.TypeValue

import java.util.Random

/**
 * Inflates its layout in init, so every findViewById below resolves against that layout; most
 * lookups use ?. and skip a missing view without error.
 */
class EvaluateResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    val TAG = javaClass.simpleName
    private var mDiamond = 0
    /**
     * Number of flying diamonds still in the air; setDiamond sets it to the diamond count and each
     * flight end decrements it, so zero marks the last landing.
     */
    var count = 0
    /**
     * Reused buffer that getLocationInWindow fills with the window x and y of the static diamond
     * icon.
     */
    var startPoint = IntArray(2)
    var startF = PointF()
    /**
     * Flight target; taken from RoomModel when it holds a point, otherwise it keeps its last
     * value, which starts at the origin.
     */
    private var endF = PointF()
    var mEvaluateCallBack : OnEvaluateVoiceCallback? = null
    /**
     * One animator per flying diamond, rebuilt by initDiamond for each result and started by
     * startDiamondAnimator.
     */
    var animatorList = mutableListOf<ValueAnimator>()
    private var mEndEvaluate = true
    /**
     * Only an explicit false lets diamonds fly; null behaves like true, so hindResultLayout
     * reports the end instead.
     */
    private var mRewardedFlag: Boolean? = false
    private var mAiScore: Int = 0
    private var mHintText = ""

    init {
        initView(context)
        initAnimator()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_view_evaluate_result, this)
    }

    private fun initAnimator() {
        val evaluateResultIv = findViewById<LottieAnimationView>(R.id.evaluate_result_iv)
        evaluateResultIv?.apply {
            if (isHardwareAccelerated) {
            }
        }
    }

    /**
     * The diamond string must be null, blank or a whole number, since toInt throws on anything
     * else. Fields are set before startAnimator because each step of the chain reads them. For
     * example score 45 with "3" and rewarded false gives the good clip, the well done hint, a "+3"
     * panel and three flying diamonds.
     */
    fun setDataEvaluateData(aiScore: Int, dimondStr: String?, callBack: OnEvaluateVoiceCallback?, endEvaluate: Boolean, rewardedFlag: Boolean?, hintString: String?) {
        mEvaluateCallBack = callBack
        mAiScore = aiScore
        if (dimondStr.isNullOrBlank()) {
            setDiamond(0)
        } else {
            setDiamond(dimondStr.toInt())
        }
        mEndEvaluate = endEvaluate
        mRewardedFlag = rewardedFlag
        mHintText = initHintText(hintString)
        // Sends the location event with true; the matching false is sent from hindResultLayout
        // when its end condition holds.
        Event.dispatchCustomEvent("action_evaluate_dimond_location", true)
        if (mAiScore > 0) {
            // A zero score leaves the static icon as the layout left it, since that path never
            // shows the diamond panel.
            findViewById<ImageView>(R.id.ev_iv_evaluate_diamond)?.visibility = View.VISIBLE
        }
        startAnimator()
    }

    /**
     * Non-blank caller text wins; otherwise the score picks a band: 0, 1 to 30, 31 to 80, or
     * anything else. A score of 31 gets the well done text and 81 the excellent text.
     */
    private fun initHintText(hintString: String?): String {
        return if (!hintString.isNullOrBlank()) {
            hintString
        } else if (mAiScore == 0) {
            context.resources.getString(R.string.newlive_evaluate_try_again)
        } else if (1 <= mAiScore && 30 >= mAiScore) {
            context.resources.getString(R.string.newlive_evaluate_good)
        } else if (31 <= mAiScore && 80 >= mAiScore) {
            context.resources.getString(R.string.newlive_evaluate_well_done)
        } else {
            context.resources.getString(R.string.newlive_evaluate_excellent)
        }
    }

    private fun startAnimator() {
        findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.visibility = View.VISIBLE
        // Uses the same threshold as the colours in initAIScore: 30 plays the again clip, 31 the
        // good clip.
        val resultAnim = if (mAiScore>30) "new_live_english_evaluate_good.json" else "newlive_english_evaluate_again.json"
        findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.setAnimation(resultAnim)
        findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.playAnimation()
        initAIScore()
    }

    private fun initTypeface() {
        val aquawax = Typeface.createFromAsset(context.assets, "font/Linotte-Bold.ttf")
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_arscore)?.typeface = aquawax
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_aihint)?.typeface = aquawax
    }

    /**
     * Score 0 hides the number but still shows the hint and runs the same entry and exit
     * animation.
     */
    private fun initAIScore() {
        initTypeface()
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_arscore)?.visibility = if (mAiScore == 0) View.GONE else View.VISIBLE
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_arscore)?.setNewLiveStrokeColor(if (mAiScore > 30) context.resources.getColor(R.color.newlive_color_F46C20) else context.resources.getColor(R.color.newlive_color_5F7DFF))
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_arscore)?.setText(mAiScore.toString())
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_aihint)?.setNewLiveStrokeColor(if (mAiScore > 30) context.resources.getColor(R.color.newlive_color_F46C20) else context.resources.getColor(R.color.newlive_color_5F7DFF))
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_aihint)?.setTextColor(if (mAiScore > 30) context.resources.getColor(R.color.newlive_color_FBF882) else context.resources.getColor(R.color.newlive_color_D8F6FF))
        findViewById<NewLiveStrokeTextView>(R.id.ev_tv_aihint)?.setText(mHintText)
        findViewById<LinearLayout>(R.id.ev_ll_airesult)?.visibility = View.VISIBLE
        val translateAnimation = ViewAnimationUtil.with().getTranslateAnimation(320, 0)
        val scaleAnimation = ViewAnimationUtil.with().getScaleAnimation(320, 0, 0f, 1f, 0f, 1f)
        // The end listener starts hideAiScore, which scales from 1 back to 0 and passes 640 where
        // this call passes 0.
        ViewAnimationUtil.with().playTogetherAnimator(findViewById<LinearLayout>(R.id.ev_ll_airesult), 0, object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                hideAiScore()
            }
        }, scaleAnimation, translateAnimation)
    }

    private fun hideAiScore() {
        val translateAnimation2 = ViewAnimationUtil.with().getTranslateAnimation2(320, 0)
        val scaleAnimation = ViewAnimationUtil.with().getScaleAnimation(320, 0, 1f, 0f, 1f, 0f)
        ViewAnimationUtil.with().playTogetherAnimator(findViewById<LinearLayout>(R.id.ev_ll_airesult), 640, object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // Looked up without ?. here, unlike the other calls, so this view id must exist in
                // the layout.
                findViewById<LinearLayout>(R.id.ev_ll_airesult).visibility = View.GONE
                // Score 0 goes straight to the fade; any other score shows the diamond panel
                // first.
                if (mAiScore == 0) {
                    hindResultLayout()
                } else {
                    showDiamond()
                }
            }
        }, scaleAnimation, translateAnimation2)
    }

    private fun showDiamond() {
        // Already rewarded shows the already-get text; otherwise the text comes from mDiamond, so
        // zero diamonds shows "+0".
        if (mRewardedFlag == true) {
            findViewById<TextView>(R.id.ev_tv_diamond_count)?.text = context.resources.getString(R.string.newlive_evaluate_already_get)
        } else {
            findViewById<TextView>(R.id.ev_tv_diamond_count)?.text = "+$mDiamond"
        }
        findViewById<LinearLayout>(R.id.ev_ll_diamond)?.visibility = View.VISIBLE
        val translateAnimation = ViewAnimationUtil.with().getTranslateAnimation(280, 0)
        val scaleAnimation = ViewAnimationUtil.with().getScaleAnimation(280, 0, 0f, 1f, 0f, 1f)
        ViewAnimationUtil.with().playTogetherAnimator(findViewById<LinearLayout>(R.id.ev_ll_diamond), 0, object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // Flight runs only for a positive count not yet rewarded; hindResultLayout is
                // called right after either way, so diamonds fly while the root fades.
                if (mDiamond > 0 && mRewardedFlag == false) {
                    initDiamond()
                    // The static icon is hidden while copies fly from its position.
                    findViewById<ImageView>(R.id.ev_iv_evaluate_diamond)?.visibility = View.INVISIBLE
                    startDiamondAnimator()
                }
                hindResultLayout()
            }

        }, scaleAnimation, translateAnimation)

    }

    /**
     * Measures the icon once, then adds one ImageView per diamond at that point, each with its own
     * animator. Diamond i lasts 1150 minus 10i ms and starts 50i ms late, so three diamonds run
     * 1140, 1130 and 1120 ms from 50, 100 and 150 ms, ending at 1190, 1230 and 1270 ms, in order.
     */
    private fun initDiamond() {
        animatorList.clear()
        findViewById<ImageView>(R.id.ev_iv_evaluate_diamond)?.getLocationInWindow(startPoint)
        startF = PointF(startPoint[0].toFloat(), startPoint[1].toFloat())

        for (i in 1..mDiamond) {
            val iv_diamond = ImageView(context)
            addView(iv_diamond)
            iv_diamond.setImageResource(R.drawable.newlive_diamond)
            iv_diamond.visibility = View.VISIBLE
            iv_diamond.x = startF.x
            iv_diamond.y = startF.y
            val animator = ValueAnimator()
            animator.duration = (1150 - i * 10).toLong()
            animator.startDelay = (i * 50).toLong()
            animator.interpolator = AccelerateDecelerateInterpolator()
            // The single value only fixes the PointF type; the evaluator set in
            // startDiamondAnimator ignores the start and end values and uses the fraction alone.
            animator.setObjectValues(PointF(0f, 0f))
            animator.addUpdateListener { animation ->
                val point = animation.animatedValue as PointF
                iv_diamond.x = point.x
                iv_diamond.y = point.y
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    iv_diamond.visibility = View.GONE
                    // Each copy removes itself on landing, so added views do not pile up across
                    // results.
                    removeView(iv_diamond)
                    count--
                    NGLog.d(TAG, "钻石动画数量count=$count")
                    // Only the last landing sends the update event with the full diamond count and
                    // reports the end.
                    if (count == 0) {
                        Event.dispatchCustomEvent("action_evaluate_dimond_update", mDiamond)
                        mEvaluateCallBack?.onAnimateEnd(mEndEvaluate)
                    }
                }
            })

            animatorList.add(animator)

        }
    }

    /**
     * Must run after initDiamond, which fills animatorList and startF.
     */
    private fun startDiamondAnimator() {
        if (RoomModel.getInstance().mDiamondPointF != null) {
            endF = RoomModel.getInstance().mDiamondPointF
        }
        for (animator in animatorList) {
            // Each diamond flies along a cubic Bezier curve with random control points
            val point1 = PointF(startF.x - Random().nextFloat() * TypeValue.dp2px(70f), startF.y + Random().nextFloat() * TypeValue.dp2px(70f))
            // point1 lies up to 70 dp left and point2 up to 70 dp right of the start, both up to
            // 70 dp lower, giving each diamond its own arc.
            val point2 = PointF(startF.x + Random().nextFloat() * TypeValue.dp2px(70f), startF.y + Random().nextFloat() * TypeValue.dp2px(70f))
            // The curve starts at startF and ends at endF, so each copy lands on the RoomModel
            // point.
            animator.setEvaluator(TypeEvaluator<Any> { fraction, _, _ -> BezierUtil.CalculateBezierPointForCubic(fraction, startF, point1, point2, endF) })
            animator.start()
        }
    }

    /**
     * Fades the root frame from 1 to 0 over 1150 ms, then hides the diamond panel and the clip.
     */
    private fun hindResultLayout() {
        ViewAnimationUtil.with().alphaView(findViewById<FrameLayout>(R.id.rv_fl_root), 1150, 1F, 0F, object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // This is the inverse of the flight condition in showDiamond,
                // so exactly one place calls onAnimateEnd.
                if (mAiScore <= 0 || mRewardedFlag != false || mDiamond <= 0) {
                    mEvaluateCallBack?.onAnimateEnd(mEndEvaluate)
                    Event.dispatchCustomEvent("action_evaluate_dimond_location", false)
                }
                findViewById<LinearLayout>(R.id.ev_ll_diamond)?.visibility = View.INVISIBLE
                findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * count and mDiamond start equal; count runs down during flight while mDiamond stays for the
     * panel text and the update event.
     */
    private fun setDiamond(dimond: Int) {
        count = dimond
        mDiamond = dimond
    }


    /**
     * Stops and rewinds the clip to progress 0 and returns each score and reward field to its
     * declared initial value before the next setDataEvaluateData.
     */
    fun release() {
        findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.cancelAnimation()
        findViewById<LottieAnimationView>(R.id.evaluate_result_iv)?.progress = 0F
        findViewById<LinearLayout>(R.id.ev_ll_diamond)?.visibility = View.INVISIBLE
        count = 0
        mDiamond = 0
        mEndEvaluate = true
        mRewardedFlag = false
        mAiScore = 0
        mHintText = ""
        NGLog.d(TAG, "释放资源")
    }

}
