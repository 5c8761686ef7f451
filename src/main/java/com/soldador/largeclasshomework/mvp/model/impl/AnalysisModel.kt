/*
 * Fetches analysis data over the network and tracks every key it writes into the shared static
 * memory cache. onDestroy can then evict exactly those entries and cancel the pending request by
 * its tag. putCache records a key before storing the value, and getCache and checkCacheIsExist
 * read from the same store. An entry counts as present only when its value, read as a String, is
 * non-empty.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import android.text.TextUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.AnalysisContract
import com.solvadex.net.GSRequest

class AnalysisModel : BaseModel(),AnalysisContract.Model {

    /**
     * Tag for the analysis request; onDestroy cancels by it.
     */
    private val tagReqDetail = genHttpTag()

    /**
     * Keys stored by this instance; as a set, a key put twice is evicted once.
     */
    private val cacheKeys = HashSet<String>()

    override fun obtainAnalysisData(params: MutableMap<String, String>?, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.VIEW_ANALYSIS, 2, params, tagReqDetail, callback)
    }

    override fun putCache(key: String, value: Any?) {
        // Empty keys and null values are dropped, so they never reach cacheKeys or the cache.
        if (key.isEmpty() || value == null) return
        cacheKeys.add(key)
        CacheMemoryStaticUtils.put(key,value)
    }

    override fun getCache(key: String): String? {
        // An empty key returns "" instead of reading the cache.
        if (key.isEmpty()) return ""

        return CacheMemoryStaticUtils.get(key) as String?
    }

    override fun checkCacheIsExist(key: String): Boolean {
        if (key.isEmpty()) return false

        // A missing entry becomes "", so the check is false; a stored "abc" gives true.
        return checkMemoryRight(key, CacheMemoryStaticUtils.get(key) as String? ?: "")
    }

    private fun checkMemoryRight(memoryKey: String, memoryValue: String): Boolean {
        return try {
            if (TextUtils.isEmpty(memoryKey)) {
                false
            } else if (TextUtils.isEmpty(memoryValue)) {
                false
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onDestroy() {
        // Only this instance's keys are removed; other entries in the static cache stay.
        for (cacheKey in cacheKeys) {
            CacheMemoryStaticUtils.remove(cacheKey)
        }
        cacheKeys.clear()

        GSRequest.cancelHttpRequest(tagReqDetail)
    }
}
