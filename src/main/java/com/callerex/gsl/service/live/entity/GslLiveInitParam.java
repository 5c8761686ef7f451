package com.callerex.gsl.service.live.entity;

import android.content.Context;

/**
 * 创建直播引擎的参数
 */
public class GslLiveInitParam {
    public Context context;

    public GslLiveInitParam(Context context) {
        this.context = context;
    }
}
