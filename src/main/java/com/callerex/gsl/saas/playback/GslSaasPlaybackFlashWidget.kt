/*
 * Base class for overlays that flash. flash() shows the widget, then asks the base hide for a
 * delayed hide of FLASH_TIME, which is 5 * 1000 = 5000.
 */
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
        private const val FLASH_TIME = 5 * 1000
    }
    /**
     * 延迟隐藏
     */
    fun delayHide() {
        super.hide(FLASH_TIME)
    }

    /** 正在显示（含等待延迟隐藏） */
    val isShowing: Boolean
        get() = state == State.ATTACHED || state == State.DETACHING_DELAY

    /**
     * 显示时隐藏，隐藏时闪现
     */
    fun doToggle() {
        // A widget that is waiting on its delayed hide still counts as showing, so a toggle at
        // that moment hides it at once instead of flashing it again.
        if (isShowing) hide() else flash()
    }

    /**
     * 保持显示
     */
    fun hold() {
        when(state) {
            // show() is called again only in the two states that isShowing counts, so a hidden
            // widget stays hidden.
            State.ATTACHED,State.DETACHING_DELAY -> show()
            else -> {}
        }
    }
}
