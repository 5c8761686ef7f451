package com.callerex.gsl.saas.playback

import android.widget.FrameLayout
import com.callerex.gsl.saas.view.GslSaasFrameWidget

/**
 * 指示器
 * 闪现，显示FLASH_TIME毫秒之后隐藏
 */
abstract class GslSaasPlaybackFlashWidget<T : GslSaasFrameWidget.Holder>(private val panel: FrameLayout, private val layout: Int) :
    GslSaasFrameWidget<T>(panel, layout) {


    fun flash() {
        show()
        delayHide()
    }
    private companion object {
        /**
         * Five seconds, in milliseconds.
         */
        private const val FLASH_TIME = 5 * 1000
    }
    /**
     * 延迟隐藏
     */
    fun delayHide() {
        super.hide(FLASH_TIME)
    }

    /**
     * 保持显示
     */
    fun hold() {
        when(state) {
            // Only an attached widget or one waiting on a delayed hide is shown again; other
            // states are left alone.
            State.ATTACHED,State.DETACHING_DELAY -> show()
            else -> {}
        }
    }
}
