package com.soldador.newgrouplive.utils

/**
 * 服务端下发的数字字符串转换，格式不对时返回默认值。
 */
object ParseUtil {

    @JvmStatic
    @JvmOverloads
    fun parseInt(value: String?, defaultValue: Int = 0): Int {
        if (value.isNullOrBlank()) return defaultValue
        return try {
            value.trim().toInt()
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    @JvmStatic
    @JvmOverloads
    fun parseLong(value: String?, defaultValue: Long = 0L): Long {
        if (value.isNullOrBlank()) return defaultValue
        return try {
            value.trim().toLong()
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }
}
