package com.callerex.gsl.manager.live;

import android.content.Context;

import com.callerex.gsl.service.live.entity.GslLiveJoinParam;
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine;

/**
 * 直播管理
 */
public interface IGslLiveManager {
    /**
     * 取得直播频道的加入参数，完成后回调 {@link IGslLiveEventHandler#onInitialized()}
     */
    void init(Context context);

    IGslLiveEngine getLiveEngine();

    GslLiveJoinParam getJoinParam();

    void registerLiveEventHandler(IGslLiveEventHandler handler);

    void destroy();

    /**
     * 请求类操作（举手、取消举手）的结果
     */
    interface RequestCallBack {
        void onRequest(boolean success);
    }

    /**
     * 切换直播平台超时
     */
    interface TimeoutCallback {
        void onTimeout();
    }
}
