package com.soldador.hybridcontainer.modules.base;

import com.soldador.hybridcontainer.utils.HybridContainerCollector;

/**
 * 混合容器的模块基类：在weex模块基类之上加上当前容器和按页面名查找容器
 */
public class AXXBaseModule extends com.soldador.weex.module.AXXBaseModule {
    protected final String TAG = getClass().getSimpleName();

    public IBaseHybridContainer getCurrentContainer() {
        return HybridContainerCollector.getInstance().getCurrentContainer();
    }

    public IBaseHybridContainer getContainerByPageName(String pageName) {
        if (pageName == null) {
            return null;
        }
        return HybridContainerCollector.getInstance().getContainerByPageName(pageName);
    }
}
