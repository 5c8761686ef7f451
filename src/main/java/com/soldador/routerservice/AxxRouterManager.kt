package com.soldador.routerservice

import android.app.Application
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter
 * 路由管理类
 */
class AxxRouterManager {

    companion object {
        /**
         * By default lazy is synchronized, so all threads share one instance.
         */
        private val sInstance by lazy { AxxRouterManager() }
        fun getInstance() = sInstance
    }

    /**
     * 初始化
     */
    fun initRouterManager(application: Application) {
        // Must run before any build, navigation or getService call. The route tables go in first.
        AxxRouteTable.register()
        ARouter.init(application)
    }

    /**
     * Unlike the companion getInstance, this returns ARouter itself; build and getService use it.
     */
    fun getInstance(): ARouter = ARouter.getInstance()

    /**
     * 创建要导航的路由
     * 根据路由链接创建要导航的路由
     */
    fun build(path: String): Postcard = getInstance().build(path)

    /**
     * 创建要导航的路由
     * 根据路由链接创建要导航的路由
     */
    fun build(url: Uri): Postcard = getInstance().build(url)

    /**
     * 导航方法
     */
    fun navigation(path: String) = build(path).navigation()

    /**
     * 导航方法
     */
    fun navigation(url: Uri) = build(url).navigation()

    /**
     * 根据字节码获取其实现类对象
     */
    fun <T> getService(service: Class<out T>) = getInstance().navigation(service)
}
