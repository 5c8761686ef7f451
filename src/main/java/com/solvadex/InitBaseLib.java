package com.solvadex;

import com.lzy.okgo.request.base.Request;
import com.solvadex.base.GSBaseConfigManager;

/**
 * 基础库的全局设置：环境配置（GSBaseConfigManager）与每个请求都要加的请求头。
 */
public class InitBaseLib {

    /**
     * 每个请求开始前调用，用来加公共请求头。
     */
    public interface RequestHeader {
        void setRequestHeader(Request<?, ?> request);
    }

    private static final InitBaseLib INSTANCE = new InitBaseLib();

    private GSBaseConfigManager mConfigManager;
    private RequestHeader mRequestHeader;

    private InitBaseLib() {
    }

    public static InitBaseLib getInstance() {
        return INSTANCE;
    }

    /**
     * 未设置时为 GSBaseConfigManager.INSTANCE。
     */
    public GSBaseConfigManager getConfigManager() {
        return mConfigManager != null ? mConfigManager : GSBaseConfigManager.INSTANCE;
    }

    public InitBaseLib setConfigManager(GSBaseConfigManager configManager) {
        this.mConfigManager = configManager;
        return this;
    }

    public RequestHeader getRequestHeader() {
        return mRequestHeader;
    }

    public InitBaseLib setRequestHeader(RequestHeader requestHeader) {
        this.mRequestHeader = requestHeader;
        return this;
    }
}
