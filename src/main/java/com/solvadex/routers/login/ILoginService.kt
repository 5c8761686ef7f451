/*
 * ARouter provider contract that logs in by user ID and reports through LoginCallBack, and logs
 * out given an Activity.
 */
package com.solvadex.routers.login

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.solvadex.routers.login.callback.LoginCallBack

/**
 * @desc 登录服务接口定义
 *
 */
interface ILoginService : IProvider {
    /**
     * 根据传入ID进行登录
     */
    fun login(mUserId: String, callback: LoginCallBack)

    fun loginOut(activity: Activity)
}
