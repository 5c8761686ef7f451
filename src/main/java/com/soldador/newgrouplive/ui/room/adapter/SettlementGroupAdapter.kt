/*
 * Binds each lesson entity to a settlement row that shows a head layout with the student's avatar,
 * name and one score shared by all rows. When the entity's isExcuteAnim flag is set, the row plays
 * a gem-fall Lottie animation once; when it ends, the head layout runs its integral animation and
 * the Lottie view is hidden. Two flags shared by all rows let the outside listener hear only one
 * start and one end for a batch of rows that animate at the same time.
 */
package com.soldador.newgrouplive.ui.room.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.ui.view.SettlementHeadLayout

class SettlementGroupAdapter :
    BaseQuickAdapter<SmallGroupLessonEntity, BaseViewHolder>(R.layout.newlive_settlement_item) {

    private var mListener: AnimatorListenerAdapter? = null
    /**
     * One score used for every row; convert reads whatever value is set when the row is bound.
     */
    private var mScore: String = ""

    fun setGroupItemScore(score: String) {
        mScore = score
    }

    fun setAnimationListener(listener: AnimatorListenerAdapter) {
        this.mListener = listener
    }

    /**
     * After clearing, the flags still toggle, but no start or end reaches outside code.
     */
    fun clearAnimationFinishListener() {
        this.mListener = null
    }

    /**
     * 加积分和钻石动画是否执行标识
     */
    private var controlAnimStart = true
    /**
     * Example: rows A and B start, then both end. A's start forwards and sets controlAnimStart
     * false, so B's start is dropped. A's end resets controlAnimStart, forwards, and sets
     * controlAnimEnd false, so B's end is dropped.
     */
    private var controlAnimEnd = true

    override fun convert(helper: BaseViewHolder?, item: SmallGroupLessonEntity?) {
        helper?.run {
            val headLayout = getView<SettlementHeadLayout>(R.id.img_1)
            val diamondLottie = getView<LottieAnimationView>(R.id.diamondLottie)
            headLayout.setGroupTeamInfo(item?.studentAvatar, item?.studentName, mScore)
            // A null item or a null flag throws here. When the flag is false, the Lottie view is
            // left as it is.
            if (item!!.isExcuteAnim!!) {
                diamondLottie.visibility = View.VISIBLE
                NGLog.d(
                    AdapterConstant.TAG,
                    "执行宝石分发至每个人动画"
                )
                diamondLottie.loop(false)
                diamondLottie.setAnimation("newlive_pk_gem_fall.json")
                diamondLottie.playAnimation()
                // A listener is added on each animated bind and removed when that animation ends,
                // so rebinding does not stack listeners.
                diamondLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // Each start re-arms the end forwarding, so the next end after a start
                        // reaches the outside listener.
                        controlAnimEnd = true
                        if (controlAnimStart) {
                            controlAnimStart = !controlAnimStart
                            mListener?.onAnimationStart(animation)
                            NGLog.d(
                                AdapterConstant.TAG,
                                " 宝石分发至每个人动画执行结束显示加积分 onAnimationStart controlAnimStart= $controlAnimStart"
                            )
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        controlAnimStart = true
                        if (controlAnimEnd) {
                            controlAnimEnd = !controlAnimEnd
                            mListener?.onAnimationEnd(animation)
                            NGLog.d(
                                AdapterConstant.TAG,
                                " 宝石分发至每个人动画执行结束显示加积分 onAnimationEnd controlAnimEnd= $controlAnimEnd"
                            )
                        }
                        // This runs for every animated row, even when the end was not forwarded.
                        headLayout.executeIntegralAnim()
                        diamondLottie.visibility = View.INVISIBLE
                        diamondLottie.removeAllAnimatorListeners()
                    }
                })
            }
        }
    }

    object AdapterConstant {
        const val TAG = "SettlementGroupAdapter"
    }
}
