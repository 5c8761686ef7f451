package com.callerex.gsl.gsl_saas.live.listener;

import android.view.ViewGroup;
import com.callerex.gsl.common.express.GslBuriedPointExpress;
import com.callerex.gsl.gsl_saas.im.view.GSLNoticeView;
import com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs;
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup;
import com.callerex.gsl.manager.room.beans.GslAssSceneBean;
import com.callerex.gsl.manager.room.beans.GslLiveStateCache;
import java.util.HashMap;

import androidx.annotation.Nullable;

/**
 * Gives callers the containers, state maps and message display that they work on.
 */
public interface ICloudEnjoyActView {
    /**
     * 是否是老师
     */
    boolean isTeacher(String userId);
    /**
     * 首页数据观察者
     */
    GslHomeDataObs getHomeDataObs();
    /**
     * 主容器
     */
    ViewGroup getAnchorContainer();
    /**
     * 副容器
     */
    ViewGroup getSubContainer();
    /**
     * 连麦时占位容器
     */
    ViewGroup getVideoWallPlace();
    GSCloudEnjoyWebGroup getWbView();
    /**
     * 通知
     */
    GSLNoticeView getNoticeView();
    /**
     * 埋点数据
     */
    GslBuriedPointExpress getPointExpress();
    /**
     * 音视频初始化的状态map
     */
    HashMap<String, GslLiveStateCache> getVideoStateMap();
    /**
     * A separate map from getVideoStateMap, with the same value type.
     */
    HashMap<String, GslLiveStateCache> getSubVideoStateMap();
    HashMap<String, GslLiveStateCache> getAudioStateMap();
    /**
     * May return null; callers must check.
     */
    @Nullable
    GslAssSceneBean getCurAssSceneBean();
    /**
     * 控制布局模式
     */
    void controlLayoutMode(int mode);
    void addLinkAreaToBack();
    void addLinkAreaToFront();
    /**
     * 控制视频状态
     */
    void updateVideoStatus(boolean open);
    void updateAudioStatus(boolean open);
    /**
     * 展示语音和摄像头按钮
     */
    void displayAudioAndVideoBtn(boolean visible);
    void showSysMsg(String msg);
    void showMsg(String msg);
    /**
     * Overload of showMsg that also takes a display duration.
     */
    void showMsg(String msg, long showTime);
}
