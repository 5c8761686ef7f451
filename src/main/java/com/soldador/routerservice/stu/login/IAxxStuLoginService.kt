/*
 * Login provider contract: login reports its outcome through an AxxStuLoginCallBack, while
 * loginOut takes an Activity.
 */
package com.soldador.routerservice.stu.login

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.soldador.routerservice.stu.login.callback.AxxStuLoginCallBack

interface IAxxStuLoginService : IProvider {

    fun login(userId: String, callback: AxxStuLoginCallBack)

    fun loginOut(activity: Activity)

}
