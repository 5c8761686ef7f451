/*
 * Turns a dotted version string into one integer, with segment weights of a million, a thousand
 * and one, so "1.2.3" becomes 1002003.
 */
@file:JvmName("ExtKt")

package com.brararel.util

import android.text.TextUtils
import com.solvadex.utils.LOGGER

/**
 * 资源版本号转换
 */
fun String.resourceVersion():Int{
    if (TextUtils.isEmpty(this)){
        return 0
    }else{
        var newVersion = 0
        try {
            // Segments past the third are ignored, and the patch segment is parsed first, so
            // "1.x.3" logs the error and returns 3.
            val sizeArr = this.split("\\.".toRegex()).toTypedArray()
            if (sizeArr.size > 2) {
                newVersion += Integer.parseInt(sizeArr[2]) * 1
            }
            if (sizeArr.size > 1) {
                newVersion += Integer.parseInt(sizeArr[1]) * 1000
            }
            if (sizeArr.isNotEmpty()) {
                newVersion += Integer.parseInt(sizeArr[0]) * 1000000
            }
        }catch (e:Exception){
            LOGGER.log("context", e)
        }
        return newVersion

    }
}
