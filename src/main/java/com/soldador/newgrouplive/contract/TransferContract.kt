/*
 * Declares the MVP contract for the transfer screen: the presenter's one job is requestLiveInfo,
 * and the view answers with init, a loading dialog, activity teardown, a nullable Activity getter
 * and a login-room failure that carries a message.
 */
package com.soldador.newgrouplive.contract

import android.app.Activity

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.presenter.IPresenter

interface TransferContract {


    interface ITransferActPresenter : IPresenter {
        /**
         * 请求直播信息
         */
        fun requestLiveInfo()
    }

    interface ITransferActView : IBaseLiveView {
        /**
         * live init初始化
         */
        fun onInit()

        /**
         * 展示loading状态对话框
         */
        fun showLoadingDialog()

        /**
         * 销毁Activity
         */
        fun destroyActivity()

        /**
         * 获取当前Activity对象
         */
        fun getActivityContext(): Activity?

        /**
         * 互动教材登录房间失败
         */
        fun loginRoomFailed(message :String)
    }
}
