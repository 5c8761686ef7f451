/*
 * Key-value container contract that also reports its current and maximum size, plus a nested
 * factory that builds a container for a given CacheType.
 */
package com.soldador.largeclasshomework.util.cache;

import java.util.Set;

/**
 * Cache. 可缓存数据的容器类
 */
public interface Cache<K, V> {

    V put(K key, V value);

    V get(K key);

    V remove(K key);

    boolean containsKey(K key);

    void clear();

    Set<K> keySet();

    int size();

    int getMaxSize();


    interface Factory<K, V> {

        /**根据缓存类型创建对应的缓存容器
         */
        Cache<K, V> build(CacheType cacheType);
    }
}
