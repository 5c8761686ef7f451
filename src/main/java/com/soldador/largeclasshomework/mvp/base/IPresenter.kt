package com.soldador.largeclasshomework.mvp.base

/**
 * Description: MVP中的Presenter的基类接口
 */
interface IPresenter {

    /**
     * 做一些初始化操作
     */
    fun onStart()


    /**
     * 释放资源
     */
    fun onDestroy()
}
