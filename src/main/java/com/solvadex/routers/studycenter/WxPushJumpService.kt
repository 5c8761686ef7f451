/*
 * ARouter provider contract that opens a screen by jump type and parameters.
 */
package com.solvadex.routers.studycenter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * @desc 学习中心跳转服务
 *
 */
interface WxPushJumpService:IProvider {
    fun startActivity(jumpType:Int,paramEntry:String)
}
