/*
 * Holds three version strings, each an empty string until set.
 */
package com.brararel.bean

data class ResVersionBean (
    //RN包版本号
    var reactVersion: String = "",
    var prodTolVersion: String = "",
    var prodAxxVersion: String = ""
)
