package com.solvadex.net.callback;

/**
 * 返回原始响应文本的请求回调。
 */
public abstract class GSStringCallback extends AbsGsCallback<String> {

    @Override
    protected String getResult() {
        return mResponse;
    }
}
