/*
 * Lazily created singleton that hands out memory caches built by its own factory. The app cache is
 * built once and then reused, while each activity or fragment request builds a new container. The
 * factory turns type ids 2, 3 and 4 into IntelligentCache and any other id into LruCache, and
 * sizes each one from the cache type and the application context.
 */
package com.soldador.largeclasshomework.util.cache;

import com.blankj.utilcode.util.Utils;

/**
 * 功能：管理内存缓存 确保只存在一份缓存数据容器类。
 */
public class MemoryCacheProvider  {
    /**
     * volatile, so the double-checked locking in getInstance never lets another thread see a
     * half-constructed provider.
     */
    private static volatile MemoryCacheProvider instance = null;

    private Cache.Factory<String ,Object> mFactory= new Cache.Factory<String, Object>() {

        @Override
        public Cache<String, Object> build(CacheType cacheType) {
            // 类型 2、3、4 使用 IntelligentCache，其余使用 LruCache
            switch (cacheType.getCacheTypeId()) {
                case 2:
                case 3:
                case 4:
                    return new IntelligentCache<>(cacheType.calculateCacheSize(Utils.getApp()));
            }
            return new LruCache<>(cacheType.calculateCacheSize(Utils.getApp()));
        }
    };

    private MemoryCacheProvider() {
    }

    private Cache<String, Object> cacheApp;

    public static MemoryCacheProvider getInstance() {
        if (instance == null) {
            synchronized (MemoryCacheProvider.class) {
                if (instance == null) {
                    instance = new MemoryCacheProvider();
                }
            }
        }

        return instance;
    }


    public synchronized Cache<String, Object> provideAppCache() {
        // 已创建过则复用同一个实例，不重复创建
        if (cacheApp == null) {
            cacheApp = mFactory.build(CacheType.EXTRAS);
        }
        return cacheApp;
    }

    /**
     * Not stored, unlike the app cache: each call returns a fresh container, and the caller owns
     * it.
     */
    public synchronized Cache<String, Object> provideActivityCache() {
       return mFactory.build(CacheType.ACTIVITY_CACHE);
    }


    public synchronized Cache<String, Object> provideFragmentCache() {
        return mFactory.build(CacheType.FRAGMENT_CACHE);
    }


}
