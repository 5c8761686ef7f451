/*
 * Models one remote configuration entry: a key, an untyped value and a comma-separated user
 * whitelist. typeEqual checks whether the value fits a type code. getValue and getMultiValue read
 * the value in that shape and return "" or an empty map when the code differs. containsMe checks
 * whether the current userId is listed in the whitelist.
 */
package com.soldador.axxolcomm.amc

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.brararel.base.STBaseConstants

/**
 *
 * @param configKey 配置
 * @param configValue 配置信息
 * @param whiteList 白名单信息，用 , 分割
 */

data class AMConfigBody(
    @SerializedName("configKey") val configKey: String,
    @SerializedName("configValue") val configValue: Any?,
    @SerializedName("whiteList") val whiteList: String
) {

    /**
     * @param configType 判断配置值的类型
     * @see CONFIG_NONE = "0"
     * @see CONFIG_STRING = "1"
     * @see CONFIG_JSON = "2"
     */
    fun typeEqual(configType: String) : Boolean {
        return when(configType) {
            // These two codes only test for null, so any non-null value, whether a number or an
            // object, counts as a string.
            CONFIG_NONE -> configValue == null
            CONFIG_STRING -> configValue != null
            CONFIG_JSON -> {
                try {
                    if(configValue != null) {
                        // The parse only checks that the text forms a JSON object. The result is
                        // discarded, and any parse failure becomes false.
                        Gson().fromJson(configValue.toString(), JsonObject::class.java)
                        true
                    } else false
                } catch (exception: Exception) {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * 配置是一个多映射关系 时，获取对应Map结果
     *
     * @param configType 判断配置值的类型 是 CONFIG_JSON
     * @see CONFIG_JSON = "2"
     */
    fun getMultiValue(configType: String) : Map<String, String> {
        val values = mutableMapOf<String, String>()
        if (configType == CONFIG_JSON) {
            try {
                val listType = object : TypeToken<Map<String, String>>() {}.type
                // A nested object as a value, such as {"a":{"b":1}}, makes Gson throw. The catch
                // then leaves the returned map empty.
                val valueBean: Map<String, String> = Gson().fromJson("$configValue", listType)

                values.putAll(valueBean)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return values
    }

    /**
     * 配置是一个字符串时，获取对应结果
     *
     * @param configType 判断配置值的类型 是 CONFIG_STRING
     * @see CONFIG_STRING = "1"
     */
    fun getValue(configType: String): String {
        return when(configType) {
            CONFIG_STRING -> {
                if(configValue != null) {
                    configValue.toString()
                } else ""
            }
            else -> ""
        }
    }

    fun containsMe():Boolean {
        if(TextUtils.isEmpty(whiteList)) {
            return false
        }

        // The split does no trimming, so "1, 2" yields " 2", and a userId of "2" would not match.
        val list = whiteList.split(",")
        return list.contains(STBaseConstants.userId)
    }
}
