/*
 * Builds the JSON body of a request. Every put method writes into one shared JSONObject, and
 * getJson hands out that same object. Each put replaces any earlier value under its key. JSON
 * errors are printed rather than thrown, so callers never see a failed put.
 */
package com.soldador.axxolcomm.base

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *@description 网络请求JSONObject类型请求参数基类
 */
open class AxxOlBaseJSONRequestParams{
    /**
     * Single store for all puts. getJson returns this instance itself, so later puts also show up
     * in an object already fetched.
     */
    private val params = JSONObject()
    open fun getJson() = params

    /**
     * A null or empty list leaves the key untouched and keeps any earlier value; for example,
     * listOf(1, 2) under "ids" gives {"ids":[1,2]}.
     */
    fun putIntArray(key: String, values: List<Int>?) {
        if (values == null || values.isEmpty()) {
            return
        }
        val jsonArray = JSONArray()
        values.forEach {
            jsonArray.put(it)
        }

        try {
            if (params.has(key)) {
                params.remove(key)
            }
            params.put(key, jsonArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun putStringArray(key: String, values: List<String>?) {
        if (values == null || values.isEmpty()) {
            return
        }
        val jsonArray = JSONArray()
        values.forEach {
            jsonArray.put(it)
        }
        try {
            if (params.has(key)) {
                params.remove(key)
            }
            params.put(key, jsonArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun put(key: String, value: Int) {
        try {
            if (params.has(key)) {
                params.remove(key)
            }
            params.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun put(key: String, value: String) {
        try {
            if (params.has(key)) {
                params.remove(key)
            }
            params.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun put(key: String, value: Long) {
        try {
            if (params.has(key)) {
                params.remove(key)
            }
            params.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
