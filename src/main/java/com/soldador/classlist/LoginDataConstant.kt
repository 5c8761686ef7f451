/*
 * INTO_CLASS_SUCCESS equals 1 shl 8, which is 256, a single-bit flag.
 */
package com.soldador.classlist

object LoginDataConstant {
    /**
     * 上课成功
     */
    const val INTO_CLASS_SUCCESS = 1 shl 8
}
