package com.soldador.hybridcontainer.modules.base;

import com.soldador.hybridcontainer.view.HybridWebView;

/**
 * 混合容器（页面或fragment）：模块通过它取页面参数、控制加载状态和关闭容器
 */
public interface IBaseHybridContainer {
    String getPageData();

    String getPageName();

    String getPackageTag();

    Boolean isLocalPage();

    HybridWebView getWebView();

    void showLoading();

    void hideLoading();

    void finishContainer();

    /**
     * @param mode 1：浅色模式， 2：深色模式
     */
    void setStatusBarMode(int mode);

    void setKeyDownMode(int mode);

    void updateLoadStatus(int status);

    void fireGlobalEventCallback(String eventName, String data);
}
