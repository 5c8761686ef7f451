/*
 * Holds the route path strings under which router services are registered and looked up.
 */
package com.brararel.router

object AxxStuRoutePath {
    /**
     * 对外开发统一服务
     * 用于提供外界一些功能支持
     */
    const val LIBRARY_INIT_SERVICE = "/axxstu/library_init"


    /**
     * AppModule service
     */
    const val  APP_MODULE_SERVICE = "/axxstu/app_module"
}
