package com.solvadex.routers;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider contract that exposes a module's name and its launcher route path.
 */
public interface ComponentService extends IProvider {
    String getmoduleName();

    String getLauncherCompoentRouterPath();
}
