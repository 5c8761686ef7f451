/*
 * Holds HTML font-tag templates with one %s slot each, so String.format wraps text in a fixed
 * color; being vars, they can be reassigned globally.
 */
package com.soldador.englishrecite.status

object ColorConfig {
    /**当颜色为白色字体*/
    var mWhiteFormat="<font color='#FFFFFF'>%s</font>"

    /**当颜色为灰色字体*/
    var mGrayFormat="<font color='#051535'>%s</font>"

    /** 当为默认的红色提示文字时*/
    var mRedFormat="<font color='#FF5006'>%s</font>"

    /** 当为绿色提示时*/
    var mGreenFormat="<font color='#07AB07'>%s</font>"

    /** 当为黄色提示*/
    var mYellowFormat="<font color='#F5AE1F'>%s</font>"

    /** 当为默认的灰色提示文字时 */
    var mcolor_666666_Format="<font color='#666666'>%s</font>"
}
