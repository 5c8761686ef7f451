package com.callerex.gsl.common.config;

/**
 * 全局信息的持有者
 */
public class GslGlobalConfigurator {
    private static final GslGlobalConfigurator INSTANCE = new GslGlobalConfigurator();

    private GslGlobalInfo globalInfo = new GslGlobalInfo();

    public static GslGlobalConfigurator getInstance() {
        return INSTANCE;
    }

    public GslGlobalInfo getGlobalInfo() {
        return globalInfo;
    }

    public void setGlobalInfo(GslGlobalInfo globalInfo) {
        this.globalInfo = globalInfo;
    }

    /**
     * 退出房间后清空
     */
    public void release() {
        globalInfo = new GslGlobalInfo();
    }
}
