/*
 * A RelativeLayout that shows one scored evaluation result: setData writes the score, a comment
 * and a diamond count into the inflated layout, then initAnimation plays a Lottie animation (and
 * an audio clip for high scores) and posts two delayed runnables on fl_hint_red. The first fades
 * the three text views in, and the second hides the root and calls the stored listener. The
 * runnables, the listener and the player are shared state that release tears down, so release
 * should follow each setData before the view is discarded or reused.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.utils.ViewAnimationUtil
import com.soldador.newgrouplive.widget.NewLiveStrokeGriTextView
import com.brararel.player.IPlayerView
import com.brararel.player.NavPlayer

class EvaluateDialogResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    val TAG: String = "英语对话语音题"

    /**
     * Set by initAnimation and called once the end runnable runs. release clears it so a stale
     * caller is not notified.
     */
    internal var mListener: AnimatorListenerAdapter? = null

    /**
     * Both runnables are posted on fl_hint_red, so release must remove them from that same view's
     * queue.
     */
    private var mShowRunnable: Runnable? = null
    private var mEndRunnable: Runnable? = null

    private var mAiScore = 0
    private var mDiamond: Int = 0
    /*是否命中奖励时长了*/
    private var mRewardedFlag: Boolean? = false

    private val mNavPlayer: IPlayerView? by lazy { NavPlayer(0) }

    /**
     * Inflation must run first, because initTypeface looks up children that exist only after the
     * layout is inflated.
     */
    init {
        initView(context)
        initAnimator()
        initTypeface()
    }

    private fun initTypeface() {
        val typeface = Typeface.createFromAsset(context.assets, "font/Linotte-Bold.ttf")
        findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score)?.typeface = typeface
        findViewById<TextView>(R.id.tv_result_hint_red)?.typeface = typeface
        findViewById<TextView>(R.id.tv_result_diamond_red)?.typeface = typeface
    }

    private fun initView(context: Context) {
        val layoutInflater: LayoutInflater
        layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.newlive_view_evaluate_dialog_result, this as ViewGroup?)
    }

    /**
     * Score and coins are read as strings that default to "0" when the result or field is null.
     * toInt throws NumberFormatException on non-numeric text.
     */
    fun setData(result: EnglishEvaluateEntity?, listener: AnimatorListenerAdapter) {
        //分数
        val score = result?.voiceTalkAvgScore ?: "0"
        val diamond = result?.coinsCount ?: "0"

        mAiScore = score.toInt()
        mDiamond = diamond.toInt()
        mRewardedFlag = result?.rewardedFlag ?: false

        showRootView(true)
        //show
        findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score)?.text = score
        // The threshold is strictly above 30. A score of 31 uses newlive_color_ED45A9, while 30
        // uses newlive_color_5F7DFF. The hint color below uses the same split.
        findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score)?.setNewLiveStrokeColor(
            context.resources.getColor(
                if (mAiScore > 30) R.color.newlive_color_ED45A9 else R.color.newlive_color_5F7DFF
            )
        )
        //1.评语
        val textHInt: String = result?.comment ?: getTextHInt()
        // A non-null comment from the result wins. Otherwise getTextHInt picks a string from
        // mAiScore, which must already be set above.
        findViewById<TextView>(R.id.tv_result_hint_red)?.text = textHInt
        findViewById<TextView>(R.id.tv_result_hint_red)?.setTextColor(
            ContextCompat.getColor(
                context,
                if (mAiScore > 30) R.color.newlive_color_FFF500 else R.color.newlive_white
            )
        )
        //2.水晶
        if (mRewardedFlag == true) {
            // When the reward flag is true, a toast is shown and the label reads "+0" whatever
            // coinsCount holds. Comparing with == true treats null as not rewarded.
            toastCenter(context, context.resources.getString(R.string.newlive_english_dialog_dimond_rewarded))
            findViewById<TextView>(R.id.tv_result_diamond_red)?.text = "+0"
        } else {
            findViewById<TextView>(R.id.tv_result_diamond_red)?.text = "+$mDiamond"
        }

        //3.动画
        initAnimation(mAiScore, listener)
    }

    /**
     * Buckets the score. 0 gets the fighting string, 1..30 good, and 31..80 well done. Everything
     * else, including values above 80 and any negative score, falls to excellent. For example, 45
     * gives well done.
     */
    private fun getTextHInt(): String {

        val textString = when {
            mAiScore == 0 -> {
                context.resources.getString(R.string.newlive_english_dialog_fighting)
            }
            mAiScore in (1..30) -> {
                context.resources.getString(R.string.newlive_evaluate_good)
            }
            mAiScore in (31..80) -> {
                context.resources.getString(R.string.newlive_evaluate_well_done)
            }
            else -> {
                context.resources.getString(R.string.newlive_evaluate_excellent)
            }
        }
        return textString
    }


    private fun initAnimator() {
    }

    /**
     * Score 85 plays the audio and the excellent animation. Score 50 plays only the excellent
     * animation. Score 30 plays the good animation with no audio.
     */
    private fun initAnimation(score: Int, listener: AnimatorListenerAdapter) {

        if (score > 80) {
            mNavPlayer?.reCreate("newlive_english_dialog_bgm")
            mNavPlayer?.play()
        }

        findViewById<LottieAnimationView>(R.id.result_view_edr)?.setAnimation(
            if (score > 30) {
                "newlive_english_dialog_result_excellent.json"
            } else {
                "newlive_english_dialog_result_good.json"
            }
        )
        findViewById<LottieAnimationView>(R.id.result_view_edr)?.playAnimation()


        mListener = listener

        // Fade in the score, comment and diamonds shortly after the result animation starts
        findViewById<FrameLayout>(R.id.fl_hint_red)?.postDelayed(Runnable {

            // 560 ms after the animation starts, all three views fade from alpha 0 to 1 over 480
            // ms in parallel. Only the diamond fade's end drives completion.
            ViewAnimationUtil.with().alphaView(findViewById<TextView>(R.id.tv_result_diamond_red), 480, 0F, 1F, object :
                AbsAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<TextView>(R.id.tv_result_diamond_red)?.visibility = View.VISIBLE


                    // Completion fires 500 ms after the diamond fade ends, roughly 560 + 480 + 500
                    // = 1540 ms after setData. It hides the root and passes null to the listener
                    // because no Animator exists here.
                    findViewById<FrameLayout>(R.id.fl_hint_red)?.postDelayed(Runnable {
                        ReportLog.log(TAG, "结果页动画结束")
                        showRootView(false)
                        mListener?.onAnimationEnd(null)
                    }.also { mEndRunnable = it }, 500)
                }
            })

            ViewAnimationUtil.with().alphaView(findViewById<TextView>(R.id.tv_result_hint_red), 480, 0F, 1F, object :
                AbsAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<TextView>(R.id.tv_result_hint_red)?.visibility = View.VISIBLE

                }
            })


            ViewAnimationUtil.with().alphaView(findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score), 480, 0F, 1F, object :
                AbsAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score)?.visibility = View.VISIBLE

                }
            })


        }.also { mShowRunnable = it }, 560)

    }

    /**
     * Progress is reset to 0 before cancelling, so the next playAnimation starts from the first
     * frame.
     */
    private fun clearAnimator() {
        findViewById<LottieAnimationView>(R.id.result_view_edr)?.progress = 0F
        findViewById<LottieAnimationView>(R.id.result_view_edr)?.cancelAnimation()

        findViewById<TextView>(R.id.tv_result_hint_red)?.clearAnimation()
        findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score)?.clearAnimation()
        findViewById<TextView>(R.id.tv_result_diamond_red)?.clearAnimation()

    }


    /**
     * GONE, not INVISIBLE, so the hidden root takes no space in the parent layout.
     */
    internal fun showRootView(isShow: Boolean) {
        findViewById<RelativeLayout>(R.id.fl_rootview_red)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Cancels animations first, then unposts both runnables so neither can run after teardown and
     * call the cleared listener.
     */
    fun release() {
        clearAnimator()
        findViewById<FrameLayout>(R.id.fl_hint_red)?.removeCallbacks(mShowRunnable)
        findViewById<FrameLayout>(R.id.fl_hint_red)?.removeCallbacks(mEndRunnable)
        mShowRunnable = null
        mEndRunnable = null
        mListener = null
        // The texts return to INVISIBLE. Only the fade-end callbacks make them VISIBLE again, so a
        // reused view starts hidden.
        findViewById<TextView>(R.id.tv_result_diamond_red)?.visibility = INVISIBLE
        findViewById<TextView>(R.id.tv_result_hint_red)?.visibility = INVISIBLE
        findViewById<NewLiveStrokeGriTextView>(R.id.tv_result_score)?.visibility = INVISIBLE

        // The player is lazy, so this access creates it if setData never played the audio, then
        // destroys it.
        mNavPlayer?.destroy()
        NGLog.d(TAG, "释放结果页资源")
        showRootView(false)
    }
}
