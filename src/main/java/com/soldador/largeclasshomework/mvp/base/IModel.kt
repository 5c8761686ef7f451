package com.soldador.largeclasshomework.mvp.base

/**
 * Description: MVP中的model的基类接口
 */
interface IModel {

    /**
     * 在 Model 层的方法把属性存入缓存中
     *
     * @param key
     * @param value
     */
    fun putCacheData(key: String?, value: Any?)

    /**
     * 在 Model 层的方法从缓存中获取属性值
     *
     * @param key
     * @return
     */
    fun getCacheData(key: String?): Any?

    /**
     * 在框架中 [BasePresenter.onDestroy] 时会默认调用 [IModel.onDestroy]
     */
    fun onDestroy()


}
