package com.soldador.weex.hy;

/**
 * 模块处理完h5请求后的回调：结果回传给发起请求的页面
 */
public interface GSHybridCallback {
    void callback(String result);
}
