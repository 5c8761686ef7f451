/*
 * Declares an ARouter provider with one method that takes a data string and a React Native
 * Callback.
 */
package com.soldador.rn.student.router

import com.alibaba.android.arouter.facade.template.IProvider
import com.facebook.react.bridge.Callback

/**
 * desc   : 提供给RN调用的直播服务
 */
interface IRnStuTKService : IProvider {
    fun enterRoom(data :String,callback: Callback)
}
