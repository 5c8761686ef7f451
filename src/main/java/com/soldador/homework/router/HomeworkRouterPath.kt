/*
 * Holds the route path string for the homework preload screen.
 */
package com.soldador.homework.router

object HomeworkRouterPath {
    /**
     * 作业预加载界面
     */
    const val HomeworkPreLoadActivity ="/homework/preload"

}
