/*
 * Holds route path strings in the /stdapp group for the main screen and services.
 */
package com.solvadex.routers

object AppRouterPath {

    /**APP组件服务*/
    const val APPConponentService = "/stdapp/ComponentService"
    /** 主页面 */
    const val MAINACTIVITY = "/stdapp/MainActivity"
    /** 重置服务 */
    const val RESETSERVICE ="/stdapp/ResetService"
}
