package com.soldador.largeclasshomework.util.cache;

/**
 * The cache of the app's, pages' and fragments' data: least recently used entries go first once
 * it is full.
 */
public class IntelligentCache<V> extends LruCache<String, V> {

    public IntelligentCache(int size) {
        super(size);
    }
}
