/*
 * Base view model for UI signals: defUI lazily creates one UIChange whose event streams, each also
 * created lazily, carry loading-dialog, dismiss, toast and message events.
 */
package com.soldador.baselib.net.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.soldador.baselib.event.MessageEvent
import com.soldador.baselib.event.SingleLiveEvent

/**
 * @description ViewModel 基类
 */
open class BaseViewModel :ViewModel(),LifecycleObserver{

    /**
     * Inner class, so each instance belongs to its enclosing view model.
     */
    inner class UIChange {
        //loading 弹窗请求
        val showDialog by lazy { SingleLiveEvent<String>() }

        //关闭弹窗
        val dismissDialog by lazy { SingleLiveEvent<Void>() }

        //显示页面弹窗事件
        val toastEvent by lazy { SingleLiveEvent<String>() }

        val msgEvent by lazy { SingleLiveEvent<MessageEvent>() }
    }

    val defUI: UIChange by lazy { UIChange() }

}
