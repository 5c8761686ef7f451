package com.callerex.gsl.manager.live;

/**
 * 服务器时间回调
 */
public interface IGslServerTimeCallback {
    void onSuccess(long time);

    void onFailure(int code, String message);
}
