package com.brararel.base;

import com.solvadex.base.GSBaseApplication;

/**
 * Base of the student app's Application. The concrete Application starts the program in
 * initInMainThread(): first AxxRouterManager.getInstance().initRouterManager(this) (ARouter with the
 * program's table, AxxRouteTable), then RouterInit.init() (the axx:// scheme routes).
 */
public abstract class STBaseApplication extends GSBaseApplication {
}
