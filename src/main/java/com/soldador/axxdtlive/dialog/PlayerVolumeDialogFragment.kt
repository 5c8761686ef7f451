/*
 * A volume popup for a Polyv video view. initView measures the screen and player, and init stores
 * the video view and layout flags; 100 ms later init copies the view's volume into the seek bar,
 * the icon and the callback. Dragging the bar writes the volume back to the view and reports
 * whether sound is on. A 3000 ms countdown dismisses the dialog; touching the bar cancels it and
 * releasing it starts the countdown again. onActivityCreated positions the window from the
 * measured sizes, and initView reads mFullScreen, so init's isFullScreen only affects those sizes
 * if init runs first.
 */
package com.soldador.axxdtlive.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.SeekBar
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxdtlive.R
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.axxdtlive.utils.ScreenDisplayUtil

class PlayerVolumeDialogFragment : BaseDialogFragment() {
    private var mSeekBar: SeekBar? = null
    private var mImgVolume: ImageView? = null
    private var mPlayerWidth = 0//视频宽度
    private var mPlayerHeight = 0//视频高度
    private var mScreenHeight = 0//屏幕高度
    private var mStageVideoHeight = 0//舞台版视频高度
    private var mVideoView: PolyvVideoView? = null
    /**
     * The handler uses the main looper, so the delayed volume read in init runs on the UI thread.
     * onDestroy clears it.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    private var hasStagePerson: Boolean = false
    private var mFullScreen: Boolean = false
    private var countDownUtils: CountDownUtils? = null
    private val finishTime = 3000L

    override fun getLayout(): Int {
        return R.layout.dtlive_layout_volume
    }

    override fun initView(mRootView: View?) {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        mSeekBar = mRootView?.findViewById(R.id.sb_volume)
        mImgVolume = mRootView?.findViewById(R.id.ivVolume)
        mScreenHeight = ScreenDisplayUtil.getDisplayHeight(mContext as Activity)
        mPlayerWidth = if (mFullScreen) {
            ScreenDisplayUtil.getDisplayWidth(mContext as Activity)
        } else {
            // In the non-fullscreen case, 216 dp is taken off the display width.
            ScreenDisplayUtil.getDisplayWidth(mContext as Activity) - ScreenDisplayUtil.dip2px(
                mContext,
                216F
            )
        }
        mPlayerHeight = ScreenDisplayUtil.getVideoPlayerHeight(mContext, mFullScreen)
    }

    fun init(
        polyvVideoView: PolyvVideoView?,
        diffHeight: Int = 0,
        hasStagePerson: Boolean = false,
        isFullScreen: Boolean = false
    ) {
        mVideoView = polyvVideoView
        mStageVideoHeight = diffHeight
        this.hasStagePerson = hasStagePerson
        this.mFullScreen = isFullScreen
        //设置音量
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (isAdded) {
                    // A null video view throws here.
                    val currentVolume = mVideoView?.volume!!
                    // Setting progress in code arrives in onProgressChanged with fromUser false,
                    // so it is not written back to the player.
                    mSeekBar?.progress = currentVolume
                    //根据音量设置开关状态
                    callBack?.openVolume(currentVolume != 0)
                    //设置音量大小图标
                    setVolumeImg(currentVolume)
                }
            }
        }, 100)
        startCountDownTime()
    }

    override fun initListener() {
        super.initListener()
        mSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags change the player volume; programmatic updates are ignored.
                if (!fromUser) {
                    return
                }
                //根据音量设置开关状态
                callBack?.openVolume(progress != 0)
                //设置音量大小图标
                setVolumeImg(progress)

                mVideoView?.volume = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (countDownUtils != null) {
                    countDownUtils?.cancle()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                startCountDownTime()
            }
        })
    }

    /**
     * Any running countdown is cancelled and replaced, so repeated calls never stack timers.
     */
    private fun startCountDownTime() {
        if (countDownUtils != null) {
            countDownUtils?.cancle()
            countDownUtils = CountDownUtils(finishTime, 1000)
        } else {
            countDownUtils = CountDownUtils(finishTime, 1000)
        }
        countDownUtils?.start()
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                dismiss()
            }
        })
    }

    fun setVolumeDialogLocation(
        hasStagePerson: Boolean = false
    ) {
        // Window attributes need the attached dialog; before that, the call does nothing.
        if (!isAdded) {
            return
        }
        // The hasStagePerson parameter shadows the field; onActivityCreated passes the field.
        val lp = dialog?.window?.attributes
        lp?.dimAmount = 0.1F
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.LEFT
        // With LEFT gravity, x is measured from the left edge: half the player width minus 30 dp.
        lp?.x = mPlayerWidth / 2 - ScreenDisplayUtil.dip2px(mContext, 30F)
        val diffHeight = ScreenDisplayUtil.dip2px(
            mContext,
            64F
        )
        if (mFullScreen) {
            lp?.y = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // Clamping keeps the centring term from going negative when the player is taller than
            // the screen.
            if (mPlayerHeight >= mScreenHeight) {
                mPlayerHeight = mScreenHeight
            }
            // If the screen is 2000 px, the player 600 px, there is no stage video and 64 dp
            // converts to 192 px, then y = (2000 - 600) / 2 - 192 = 508. With a stage video, its
            // height is also subtracted before halving.
            lp?.y = if (hasStagePerson) {
                (mScreenHeight - mPlayerHeight - mStageVideoHeight) / 2 - diffHeight
            } else {
                (mScreenHeight - mPlayerHeight) / 2 - diffHeight
            }

        }
        dialog?.window?.attributes = lp
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun setVolumeImg(currentVolume: Int) {
        if (currentVolume == 0) {
            mImgVolume?.setImageDrawable(resources.getDrawable(R.drawable.dtlive_close_sound))
        } else {
            mImgVolume?.setImageDrawable(resources.getDrawable(R.drawable.dtlive_open_sound))
        }
    }

    private var callBack: VolumeSwitchCallBack? = null

    fun setVolumeSwitchCallBack(callBack: VolumeSwitchCallBack) {
        this.callBack = callBack
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setVolumeDialogLocation(hasStagePerson)
    }


    override fun onDestroy() {
        super.onDestroy()
        countDownUtils?.run {
            this.cancle()
            // Inside run, this is the countdown, so the qualified this is needed to clear the
            // fragment's field.
            this@PlayerVolumeDialogFragment.countDownUtils = null
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    interface VolumeSwitchCallBack {
        fun openVolume(isOpen: Boolean)
    }
}
