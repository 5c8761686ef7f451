/*
 * Declares click, double-click and full-screen callbacks; onDoubleClick defaults to doing nothing.
 */
package com.callerex.gsl.gsl_saas.live.listener

interface IWhiteBoardViewCallBack {
    /**
     * 单击事件
     */
    fun onClick()

    /**
     * 双击事件
     */
    fun onDoubleClick() {}

    /**
     * 屏幕状态改变
     */
    fun onFullScreenStatusChange(isFullScreen:Boolean)
}
