package com.renvitix.lightlesson.ui.inter

/**
 * 互动题相关js交互回调
 */
interface InteractionJsCallBack {
    //显示互动题
    fun dispatchInteraction(isShow: Boolean)

    //更新当前题号
    fun updateQuestion(mCurrentIndex: Int)

    //是否拥有权限
    fun hasPermissions(): Boolean

    //申请权限
    fun requestPermissions()
}
