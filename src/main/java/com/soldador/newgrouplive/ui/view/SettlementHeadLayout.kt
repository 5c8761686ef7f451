/*
 * Shows one member's avatar, name and a "+score" label in a settlement row, and plays a
 * fade-and-rise effect on the label. setGroupTeamInfo fills the row, blanking the label for a
 * score of "0". executeIntegralAnim then skips empty labels, makes the label visible and sends
 * message 0 through handler. handlerCallback starts the shared AnimationSet built once in
 * initAnimation and hides the label straight away, so the label ends hidden after the 2000 ms run.
 */
package com.soldador.newgrouplive.ui.view

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.activity.helper.live.GroupPKLayoutCompatible
import com.soldador.newgrouplive.utils.CommonHandler
import com.soldador.newgrouplive.utils.IHandlerMessage
import com.soldador.newgrouplive.widget.CircleImageView

/**
 * 新版直播退房/普通分组个人结算 钻石动效展示View
 */
class SettlementHeadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IHandlerMessage {

    /**
     * Built once during construction and reused for every run of the effect.
     */
    var set: AnimationSet? = null
    private var options = RequestOptions()

    var handler: CommonHandler<SettlementHeadLayout> = CommonHandler(this)

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_settlement_head, this)
        orientation = VERTICAL
        initAnimation()

        // 兼容平板布局适配
        GroupPKLayoutCompatible.adjustSettlementHeadParentLayout(context, findViewById(R.id.ll_parent))
        // 调整昵称字据文字的样式字号适配
        GroupPKLayoutCompatible.adjustSettlementNickName(context, findViewById(R.id.tvName))
        // 调整头像尺寸适配
        GroupPKLayoutCompatible.adjustSettlementHeadImage(context, findViewById<CircleImageView>(R.id.ivHead))
    }

    /**
     * msg is ignored. A view with a running animation is still drawn by its parent, so marking the
     * label INVISIBLE right after starting lets the effect play and leaves it hidden afterwards.
     */
    override fun handlerCallback(msg: Message) {
        findViewById<TextView>(R.id.tvIntegral).startAnimation(set)
        findViewById<TextView>(R.id.tvIntegral).visibility = View.INVISIBLE
    }

    init {
        initView(context)
    }


    /**
     * Runs right after inflation and before any layout, so left and top are 0; the label moves
     * from 0 to -20 px vertically while fading from opaque to clear over 2000 ms.
     */
    private fun initAnimation() {
        //动画开始位置X坐标
        val startX: Int = findViewById<TextView>(R.id.tvIntegral).left
        //动画开始位置y坐标
        val startY: Int = findViewById<TextView>(R.id.tvIntegral).top
        //X轴不位移，y轴向上位移，移动的位置
        val translateAnimation = TranslateAnimation(startX.toFloat(), startX.toFloat(), startY.toFloat(), (startY - 20).toFloat())
        translateAnimation.duration = 2000

        //透明度，从完全显示到完全透明
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 2000
        alphaAnimation.fillAfter = true
        // false lets each child animation keep its own interpolator.
        set = AnimationSet(false)
        set?.addAnimation(translateAnimation)
        set?.addAnimation(alphaAnimation)


    }


    fun setGroupTeamInfo(
            headUrl: String?,
            name: String?,
            score: String
    ) {
        findViewById<TextView>(R.id.tvName)?.text = name


        // A score of "0" leaves the label empty; "5" becomes "+5".
        findViewById<TextView>(R.id.tvIntegral)?.text = if ("0" == score) {
            ""
        } else {
            "+$score"
        }



        // Reuses the options field, showing the default avatar until the image loads.
        val requestOptions = options.placeholder(R.drawable.newlive_myself)
        Glide.with(this).load(headUrl).apply(requestOptions).into(findViewById<CircleImageView>(R.id.ivHead))
    }


    fun executeIntegralAnim() {
        if (findViewById<TextView>(R.id.tvIntegral)?.text.isNullOrEmpty()) {
            //分人为0，直接不显示，减少不必要性能开销
            NGLog.i("SettlementHeadLayout", "分发到每个人钻石为0，无需执行组合动画(translate+ alpha)流程减少性能开销")
            return
        }
        findViewById<TextView>(R.id.tvIntegral)?.visibility = View.VISIBLE
        handler.sendEmptyMessage(0)
    }

}
