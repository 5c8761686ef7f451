/*
 * Holds the ARouter path for the current-term class list screen.
 */
package com.solvadex.routers

object ClassListRouterPath {
    /**班级列表当前学期班级列表*/
    const val MyClassActivity = "/clist/myClass"

}
