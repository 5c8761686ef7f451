/*
 * Binds classmate recording rows: position, avatar, name, duration in whole seconds, like count,
 * and a red or gray heart. It runs one countdown for the row whose bean has isCurrentListen set.
 * The timer, the TextView it writes to and the remaining seconds are adapter fields shared across
 * convert calls and timer callbacks, so rebinding the playing row continues, resumes or restarts
 * that single countdown. The owner sets mNeedReStartTimer and calls stopTimer.
 */
package com.soldador.englishrecite.adapter

import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.englishrecite.R
import com.soldador.englishrecite.entity.EnglishReciteListenClassMateBean
import com.solvadex.utils.glide.ImageLoader
import com.brararel.view.RoundCornerImageView

class ListenClassMateAdapter : BaseQuickAdapter<EnglishReciteListenClassMateBean, BaseViewHolder>(R.layout.englishrecite_item_listen_classmate) {

    /**
     * Only one countdown exists at a time; each new start cancels the previous one.
     */
    private var mTimer: CountDownTimer? = null
    private var mTimeView: TextView? = null
    var current: Long = 0L//播放到多少秒 单位为秒
    var mNeedReStartTimer: Boolean = true//是否需要重新计时


    override fun convert(helper: BaseViewHolder?, data: EnglishReciteListenClassMateBean?) {
        helper?.run {
            val tvNum = getView<TextView>(R.id.tvNum)
            val ivAvatar = getView<RoundCornerImageView>(R.id.ivAvatar)
            val tvName = getView<TextView>(R.id.tvName)
            val tvTime = getView<TextView>(R.id.tvTime)
            // Holders are reused. When a recycled view that showed the playing row is bound to
            // another row, the reference is dropped so later ticks do not write into the wrong
            // row.
            if (data?.isCurrentListen == true) mTimeView = tvTime else if (mTimeView === tvTime) mTimeView = null
            val tvLikeNum = getView<TextView>(R.id.tvLikeNum)
            val ivHeart = getView<ImageView>(R.id.ivHeart)

            val num = layoutPosition + 1
            tvNum.text = num.toString()
            val icon = data?.photoUrl ?: ""

            ImageLoader.setImageViewResource(ivAvatar, icon, R.drawable.englishrecite_icon_default_placeholder)
            tvName.text = data?.studentName


            // waveTime is in milliseconds, truncated to seconds, and zero is shown as 1: 2500
            // gives 2, and 800 gives 1.
            val time = (data?.waveTime ?: 0) / 1000
            val newTime = if (time == 0) 1 else time

            tvTime.text = newTime.toString() + "''"

            tvLikeNum.text = data?.likedTimes.toString()

            if (data?.isLiked == 1) {
                ivHeart.setImageResource(R.drawable.englishrecite_icon_red_heart)
            }else{
                ivHeart.setImageResource(R.drawable.englishrecite_icon_gray_heart)
            }

            // Taps on the sound area and the heart reach the adapter's child-click listener.
            addOnClickListener(R.id.rl_sound)
            addOnClickListener(R.id.ll_heart)

            if (data?.isCurrentListen == true) {
                // A fresh countdown starts only when none is in progress, that is, when current is
                // 0. Otherwise the bind just shows the seconds left.
                if (mNeedReStartTimer) {
                    if (current == 0L) {
                        mTimer?.cancel()
                        mTimer = object : CountDownTimer(newTime * 1000L, 1000L) {
                            override fun onTick(millisUntilFinished: Long) {
                                // Integer division truncates, so 3999 ms left shows 3.
                                current = millisUntilFinished / 1000
                                mTimeView?.text = current.toString() + "''"
                            }

                            // Restores the full duration and clears the bean's flag, so a later
                            // bind no longer treats this row as playing.
                            override fun onFinish() {
                                mTimeView?.text = newTime.toString() + "''"
                                data.isCurrentListen = false
                            }
                        }
                        mTimer?.start()
                    } else {
                        //倒计时未结束 展示当前播放进度
                        tvTime.text = current.toString() + "''"
                    }
                } else {
                    //继续倒计时
                    if (current != 0L) {
                        // Reached only when current is nonzero: resumes from the seconds left,
                        // replacing any previous timer.
                        mTimer?.cancel()
                        mTimer = object : CountDownTimer(current * 1000L, 1000L) {
                            override fun onTick(millisUntilFinished: Long) {
                                current = millisUntilFinished / 1000
                                mTimeView?.text = current.toString() + "''"
                            }

                            override fun onFinish() {
                                mTimeView?.text = newTime.toString() + "''"
                                data.isCurrentListen = false
                            }
                        }
                        mTimer?.start()
                    }
                }
            }
        }


    }

    /**
     * Resetting current to 0 lets the next bind of a playing row with mNeedReStartTimer set start
     * a full countdown.
     */
    fun stopTimer() {
        mTimer?.cancel()
        mTimer = null
        current = 0L
    }
}
