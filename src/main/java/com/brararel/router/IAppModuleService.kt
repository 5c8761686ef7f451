/*
 * Router service contract for app-module setup: module init, config init and a getter for the
 * resource image storage path.
 */
package com.brararel.router

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppModuleService: IProvider {


    /**
     * 初始化AppModule
     */
    fun init()

    /**
     * 初始化编程台的[HyConfig]
     */
    fun initHyConfig()

    /**
     * 获取资源的图片的存储路径
     */
    fun getHyResourceImagePath(): String

}
