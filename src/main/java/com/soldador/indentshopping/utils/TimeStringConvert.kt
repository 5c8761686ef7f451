/*
 * Keeps the text before the first space, with dashes turned to dots, so "1-2 3" becomes "1.2";
 * text without a space is returned unchanged.
 */
package com.soldador.indentshopping.utils

fun String.splitTimeCourse(): String {
    if (this.isEmpty()) return ""
    try {

        return if (this.contains(" ")) {
            val split = this.split(" ")
            return if (split[0].contains("-")) split[0].replace("-", ".") else split[0]
        } else this
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}
