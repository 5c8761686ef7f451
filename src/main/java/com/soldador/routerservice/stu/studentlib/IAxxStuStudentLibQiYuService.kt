/*
 * Provider contract that takes user data and other parameters as org.json JSONObject values; the
 * second call also takes an Activity.
 */
package com.soldador.routerservice.stu.studentlib

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject

interface IAxxStuStudentLibQiYuService : IProvider {

    fun setUserInfo(userInfo: JSONObject)

    fun gotoQIYU(activity: Activity, jsonObject: JSONObject)

}
