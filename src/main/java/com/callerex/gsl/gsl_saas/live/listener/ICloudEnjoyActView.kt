package com.callerex.gsl.gsl_saas.live.listener

import android.view.ViewGroup
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.im.view.GSLNoticeView
import com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.manager.room.beans.GslAssSceneBean
import com.callerex.gsl.manager.room.beans.GslLiveStateCache
import java.util.HashMap

/**
 * Gives callers the containers, state maps and message display that they work on.
 */
interface ICloudEnjoyActView {
    /**
     * 是否是老师
     */
    fun isTeacher(userId: String): Boolean

    /**
     * 首页数据观察者
     */
    fun getHomeDataObs(): GslHomeDataObs

    /**
     * 主容器
     */
    fun getAnchorContainer(): ViewGroup
    /**
     * 副容器
     */
    fun getSubContainer(): ViewGroup
    /**
     * 连麦时占位容器
     */
    fun getVideoWallPlace(): ViewGroup
    fun getWbView(): GSCloudEnjoyWebGroup
    /**
     * 通知
     */
    fun getNoticeView(): GSLNoticeView
    /**
     * 埋点数据
     */
    fun getPointExpress(): GslBuriedPointExpress
    /**
     * 音视频初始化的状态map
     */
    fun getVideoStateMap(): HashMap<String, GslLiveStateCache>
    /**
     * A separate map from getVideoStateMap, with the same value type.
     */
    fun getSubVideoStateMap(): HashMap<String, GslLiveStateCache>
    fun getAudioStateMap(): HashMap<String, GslLiveStateCache>

    /**
     * May return null; callers must check.
     */
    fun getCurAssSceneBean(): GslAssSceneBean?

    /**
     * 控制布局模式
     */
    fun controlLayoutMode(mode:Int)
    fun addLinkAreaToBack()
    fun addLinkAreaToFront()
    /**
     * 控制视频状态
     */
    fun updateVideoStatus(open:Boolean)
    fun updateAudioStatus(open:Boolean)
    /**
     * 展示语音和摄像头按钮
     */
    fun displayAudioAndVideoBtn(visible:Boolean)

    fun showSysMsg(msg: String)
    fun showMsg(msg: String?)
    /**
     * Overload of showMsg that also takes a display duration.
     */
    fun showMsg(msg: String?, showTime: Long)
}
