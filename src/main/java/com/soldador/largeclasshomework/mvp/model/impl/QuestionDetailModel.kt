/*
 * Supplies the question-detail screen with its data: it fetches the detail over the network, looks
 * up a saved answer, and keeps two in-memory working lists, picture URLs and English-scene option
 * texts. Callers fill those lists by index and then serialize them to JSON. Answer lookup uses
 * AnswerCacheHelper in the normal case, or a map passed in through setAnswerCache when the mode is
 * 2 or preview is on, so setAnswerCache must come first in those cases. decodeAnswerData reads
 * back the object-array shape that the *Json1 converters write. onDestroy drops recorded
 * memory-cache keys and cancels the detail request by its tag.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.QuestionDetailContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.solvadex.net.GSRequest

class QuestionDetailModel : BaseModel(), QuestionDetailContract.Model {
    //所有的本地缓存的key
    private val cacheKeys = HashSet<String>()
    /**
     * Identifies the detail request so that onDestroy can cancel it.
     */
    private val tagReqDetail = genHttpTag(this)
    //图片地址
    private val tmpPicData: MutableList<String> by lazy { isTmpPicListInit = true;ArrayList() }
    private var isTmpPicListInit = false
    //英文场景用
    private val tmpEnData: MutableList<String> by lazy { isTmpEnListInit = true;ArrayList() }
    private var isTmpEnListInit = false

    /**
     * Read only on the mode-2 or preview path of queryAnswerByQuestionId; if it is null, that path
     * returns null.
     */
    var mCacheMap: Map<String, AnswerCacheEntity>? = null

    override fun setAnswerCache(obtainAnswerCache: Map<String, AnswerCacheEntity>?) {
        mCacheMap = obtainAnswerCache
    }

    override fun obtainQuestionDetailData(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.GET_QUESTION_LIST, 2, params, tagReqDetail, callback)
    }

    override suspend fun queryAnswerByQuestionId(questionId: String?, mQuestionMode: Int): AnswerCacheEntity? {
        return if (mQuestionMode != 2 && !LCSpConfig.isPreview) {
            AnswerCacheHelper.queryAnswerByQuestionId(questionId)
        } else {
            mCacheMap?.run {
                // An id missing from the map gives null, as does a null map.
                if (this.keys.contains(questionId)) {
                    this[questionId]
                } else
                    null
            }
        }
    }

    override fun decodeAnswerData(answer: Any?): List<String> {
        // A value that is neither a String nor a JSONArray becomes an empty JSONArray, so the
        // result is an empty list.
        if (answer == null) return ArrayList()
        val arr = when (answer) {
            is String -> JSONArray.parseArray(answer)
            is JSONArray -> answer
            else -> JSONArray()
        }
        return ArrayList<String>().also {
            // String elements are kept as they are, JSONObject elements give their contentText,
            // and other types are skipped; for example ["a",{"contentText":"b"},1] yields
            // ["a","b"].
            for (index in 0 until arr.size) {
                val item = arr[index]
                when (item) {
                    is String -> it.add(item)
                    is JSONObject -> {
                        val contentText: String = item.getString("contentText")
                        it.add(contentText)
                    }
                }
            }
        }
    }

    override val enAnswerTmpList get() = tmpEnData

    /**
     * An index of -1 appends; any other index replaces the existing entry, so it must lie within 0
     * until size.
     */
    override fun addEnAnswer2Tmp(index: Int, opt: String?) {
        if (index == -1) {
            tmpEnData.add(opt ?: "")
        } else {
            tmpEnData[index] = opt ?: ""
        }
    }

    /**
     * Writes a plain string array, for example ["x","y"].
     */
    override fun convertTmpEnAnswerList2Json() = JSONObject.toJSONString(tmpEnData)

    /**
     * Wraps each option as an object, so ["x"] becomes [{"contentText":"x"}], which is the shape
     * decodeAnswerData turns back into strings; the list is locked while it is copied.
     */
    override fun convertTmpEnAnswerList2Json1(): String {
        return JSONArray().also {
            synchronized(tmpEnData) {
                tmpEnData.forEach { option ->
                    val jo = JSONObject().also { jc ->
                        jc["contentText"] = option
                    }
                    it.add(jo)
                }
            }
        }.toJSONString()
    }

    override fun clearEnAnswerTmpList() {
        // Returns early if the lazy list was never created, so clearing does not allocate it.
        if (!isTmpEnListInit) return
        if (tmpEnData.isNotEmpty()) {
            tmpEnData.clear()
        }
    }

    override val tmpPicList get() = tmpPicData

    /**
     * Unlike addEnAnswer2Tmp, a non -1 index inserts and shifts later URLs instead of replacing
     * one, so the index may range from 0 to size.
     */
    override fun addPicUrl2Tmp(index: Int, url: String?) {
        if (index == -1) {
            tmpPicData.add(url ?: "")
        } else {
            tmpPicData.add(index, url ?: "")
        }
    }

    override fun addPicUrl2Tmp(urlList: Collection<String>?, append: Boolean) {
        // A null or empty collection leaves the list untouched even when append is false, so
        // earlier pictures are not cleared.
        if (urlList == null || urlList.isEmpty()) return
        if (!append) tmpPicData.clear()
        tmpPicData.addAll(urlList)
    }

    override fun convertTmpPicList2Json() = JSONObject.toJSONString(tmpPicData)

    /**
     * Gives the same object-array shape as convertTmpEnAnswerList2Json1, with each URL under
     * contentText.
     */
    override fun convertTmpPicList2Json1(): String {
        return JSONArray().also {
            synchronized(tmpPicData) {
                tmpPicData.forEach { url ->
                    val jo = JSONObject().also { jc ->
                        jc["contentText"] = url
                    }
                    it.add(jo)
                }
            }
        }.toJSONString()
    }

    override fun clearTmpPicList() {
        if (!isTmpPicListInit) {
            return
        }
        if (tmpPicData.isNotEmpty()) {
            tmpPicData.clear()
        }
    }

    /**
     * Removes from the shared memory cache every key this model recorded, so entries do not
     * outlive the screen, and cancels a pending detail request.
     */
    override fun onDestroy() {
        cacheKeys.forEach { item ->
            CacheMemoryStaticUtils.remove(item)
        }
        cacheKeys.clear()

        GSRequest.cancelHttpRequest(tagReqDetail)
    }
}
