/*
 * Gives MVP models a memory cache that is created only on first use and emptied when the observed
 * lifecycle owner is destroyed. putCacheData ignores null or empty keys, and getCacheData returns
 * null for them. The ON_DESTROY handler clears the cache only if it was built, then unregisters
 * this model from the owner.
 */
package com.soldador.largeclasshomework.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.soldador.largeclasshomework.util.cache.Cache
import com.soldador.largeclasshomework.util.cache.MemoryCacheProvider

/**
 * Description: MVP中的model的基类
 */
open class BaseModel : IModel, LifecycleObserver {


    /**
     * Set inside the lazy initializer, so onDestroy can skip clearing without reading mCache,
     * since reading it would build a cache just to clear it.
     */
    private var isMCacheInit: Boolean = false


    private val mCache: Cache<String, Any> by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        isMCacheInit = true
        MemoryCacheProvider.getInstance().provideActivityCache()
    }


    /**
     * model存入数据
     *
     * @param key   key
     * @param value value
     */
    override fun putCacheData(key: String?, value: Any?) {
        if (key.isNullOrEmpty()) {
            return
        }
        mCache.put(key, value)
    }

    /**
     * model获取数据
     *
     * @param key key
     * @return
     */
    override fun getCacheData(key: String?): Any? {
        if (key.isNullOrEmpty()) {
            return null
        }
        return mCache.get(key)
    }


    /**
     * This IModel hook is empty, so BasePresenter.onDestroy does no cache cleanup here; clearing
     * happens only in the lifecycle overload below.
     */
    override fun onDestroy() {

    }



    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        if (isMCacheInit) {
            mCache.clear()
        }
        owner.apply {
            lifecycle.removeObserver(this@BaseModel)
        }
    }


}
